/*
 * Room data access for records of chapters having been read, looked up by chapter or by a
 * creation-time window.
 */
package com.draroria.devocionmatutina.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.draroria.devocionmatutina.model.ReadChapter

@Dao
interface ReadChapterDao {

    @Insert()
    suspend fun insert(readChapter: ReadChapter)

    @Query("select * from read_chapter where read_chapter_chapter_id = :id")
    fun getByChapter(id: String): LiveData<ReadChapter>

    /**
     * SQL between includes both bounds, so a record created exactly at start or at end counts.
     */
    @Query("select * from read_chapter where read_chapter_created_at between :start and :end")
    fun getStartEnd(start: Long, end: Long): LiveData<List<ReadChapter>>

    @Query("delete from read_chapter where read_chapter_chapter_id = :id")
    fun deleteByChapter(id: String)

}
