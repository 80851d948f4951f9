package com.draroria.devocionmatutina.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.draroria.devocionmatutina.model.Bookmark
import com.draroria.devocionmatutina.model.nested.ChapterWithData

@Dao
interface BookmarkDao {

    @Insert()
    suspend fun insert(bookmark: Bookmark)

    /**
     * Newest bookmarks first by descending id; the transaction loads each bookmark's related rows
     * in one consistent read.
     */
    @Transaction
    @Query("select * from bookmarks b order by b.id desc")
    fun getAll(): LiveData<List<ChapterWithData>>

    @Query("select * from bookmarks where id = :id")
    fun get(id: Int): LiveData<Bookmark>

    /**
     * Emits null when the chapter has no bookmark; if several match, only one row is emitted.
     */
    @Query("select * from bookmarks where chapter_id = :id")
    fun getByChapter(id: String): LiveData<Bookmark>

    @Delete
    fun delete(bookmark: Bookmark)

    @Query("delete from bookmarks where chapter_id = :id")
    fun deleteByChapter(id: String)
}
