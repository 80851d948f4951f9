/*
 * Room data access for notes, each tied to a chapter by note_chapter_id. Notes are listed by
 * descending note_id, either bare, with their chapter, or filtered to one chapter. Edits change
 * only the content column, and deletes go by id.
 */
package com.draroria.devocionmatutina.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.draroria.devocionmatutina.model.Note
import com.draroria.devocionmatutina.model.nested.NoteWithChapter

@Dao
interface NoteDao {

    @Insert()
    suspend fun insert(note: Note)

    @Query("select * from notes order by note_id desc")
    fun getAll(): LiveData<List<Note>>

    /**
     * The transaction loads the note rows and each note's chapter in one consistent read.
     */
    @Transaction
    @Query("select * from notes order by note_id desc")
    fun getAllWithChapters(): LiveData<List<NoteWithChapter>>

    @Transaction
    @Query("select n.* from notes n where n.note_id = :id")
    fun get(id: Long): LiveData<NoteWithChapter>

    @Transaction
    @Query("select n.* from notes n where n.note_chapter_id = :id order by note_id desc")
    fun getByChapter(id: String): LiveData<List<Note>>

    @Query("delete from notes where note_id = :id")
    fun delete(id: Long)

    @Query("update notes set note_content = :content where note_id = :id")
    fun updateContent(id: Long, content: String)
}
