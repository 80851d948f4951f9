/*
 * Room data access for chapters, read back as ChapterWithData with their related rows. Today's,
 * older, per-book and date-and-book lists are all ordered by chapter_id, highest first. Each
 * @Transaction read loads a chapter and its relations in one consistent pass.
 */
package com.draroria.devocionmatutina.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.draroria.devocionmatutina.model.Chapter
import com.draroria.devocionmatutina.model.nested.ChapterWithData

@Dao
interface ChapterDao {

    /**
     * IGNORE keeps an already stored chapter as it is, so new text for it has to go through
     * updateContent.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(chapter: Chapter)

    @Transaction
    @Query("select c.* from chapters c where c.chapter_id = :id")
    fun get(id: String): LiveData<ChapterWithData>

    @Transaction
    @Query("select c.* from chapters c where c.chapter_date = :date order by c.chapter_id desc")
    fun getToday(date: String): LiveData<List<ChapterWithData>>

    /**
     * The given date is left out, and dateTrimmed is a SQL LIKE pattern supplied by the caller, so
     * which older dates match depends on the wildcards it carries.
     */
    @Transaction
    @Query("select c.* from chapters c where c.chapter_date != :date and c.chapter_date like :dateTrimmed order by c.chapter_id desc")
    fun getOlder(date: String, dateTrimmed: String): LiveData<List<ChapterWithData>>

    @Transaction
    @Query("select c.* from chapters c where c.chapter_book_id = :id order by c.chapter_id desc")
    fun getByBook(id: String): LiveData<List<ChapterWithData>>

    @Transaction
    @Query("select c.* from chapters c where c.chapter_date = :date and c.chapter_book_id = :bookId")
    fun getByDateAndBook(date: String, bookId: String): List<ChapterWithData>

    @Query("update chapters set chapter_content = :content where chapter_id = :id")
    fun updateContent(id: String, content: String)

}
