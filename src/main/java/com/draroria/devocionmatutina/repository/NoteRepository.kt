/*
 * Passes each note read and write straight to the NoteDao given at construction; every query
 * returns LiveData, and only insert suspends.
 */
package com.draroria.devocionmatutina.repository

import androidx.lifecycle.LiveData
import com.draroria.devocionmatutina.dao.NoteDao
import com.draroria.devocionmatutina.model.Note
import com.draroria.devocionmatutina.model.nested.NoteWithChapter

class NoteRepository(private val noteDao: NoteDao) {

    /**
     * Both lists are requested from the DAO once, when the repository is built, so every caller
     * shares these same two LiveData objects.
     */
    val notes: LiveData<List<Note>> = noteDao.getAll()
    val notesWithData: LiveData<List<NoteWithChapter>> = noteDao.getAllWithChapters()


    fun get(id: Long) : LiveData<NoteWithChapter> {
        return noteDao.get(id)
    }

    suspend fun insert(note: Note) {
        noteDao.insert(note)
    }

    fun getByChapter(id: String) : LiveData<List<Note>> {
        return noteDao.getByChapter(id)
    }

    fun delete(id:Long) {
        noteDao.delete(id)
    }

    fun updateContent(id:Long, content: String) {
        noteDao.updateContent(id, content)
    }
}
