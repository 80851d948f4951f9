/*
 * Exposes all notes as LiveData for NotesFragment, building a NoteRepository over the note DAO of
 * the app's Room database once, when the view model is created.
 */
package com.draroria.devocionmatutina.view.bookmark.note

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.draroria.devocionmatutina.database.MyRoomDatabase
import com.draroria.devocionmatutina.model.Note
import com.draroria.devocionmatutina.repository.NoteRepository

class NotesViewModel(application: Application) : AndroidViewModel(application) {
    private val notesRepository: NoteRepository
    val notes: LiveData<List<Note>>

    init {
        val noteDao = MyRoomDatabase.getDB(application).noteDao()
        notesRepository = NoteRepository(noteDao)
        notes = notesRepository.notes
    }
}
