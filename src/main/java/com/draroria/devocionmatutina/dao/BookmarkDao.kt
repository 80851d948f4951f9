/*
 * Room data access for bookmarks, each tied to one chapter by bookmark_chapter_id. They can be
 * read by id, by chapter or as a newest-first list of whole chapters.
 */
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

    /**
     * With no conflict strategy, inserting a bookmark whose key already exists aborts with a
     * constraint error.
     */
    @Insert()
    suspend fun insert(bookmark: Bookmark)

    /**
     * The bookmarked chapters, newest bookmark first; the transaction loads each chapter's related
     * rows in one consistent read.
     */
    @Transaction
    @Query("select c.* from chapters c inner join bookmarks b on b.bookmark_chapter_id = c.chapter_id order by b.bookmark_id desc")
    fun getAll(): LiveData<List<ChapterWithData>>

    @Query("select * from bookmarks where bookmark_id = :id")
    fun get(id: Int): LiveData<Bookmark>

    /**
     * Emits null while the chapter has no bookmark, so observers must handle the empty case.
     */
    @Query("select * from bookmarks where bookmark_chapter_id = :id")
    fun getByChapter(id: String): LiveData<Bookmark>

    @Delete
    fun delete(bookmark: Bookmark)

    /**
     * Deletes every bookmark of the chapter, so it works without loading the Bookmark row first.
     */
    @Query("delete from bookmarks where bookmark_chapter_id = :id")
    fun deleteByChapter(id: String)
}
