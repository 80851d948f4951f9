/*
 * Room access to daily verses. Inserts abort on a duplicate key, getAll sorts by the date column
 * descending, and get emits null for a date with no verse.
 */
package com.draroria.devocionmatutina.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.draroria.devocionmatutina.model.DailyVerse

@Dao
interface DailyVerseDao {

    @Insert()
    suspend fun insert(dailyVerse: DailyVerse)

    @Query("select * from daily_verses order by daily_verse_date desc")
    fun getAll(): LiveData<List<DailyVerse>>

    @Query("select * from daily_verses where daily_verse_date = :date")
    fun get(date: String): LiveData<DailyVerse>

}
