/*
 * Room access to highlights. Insert aborts on a duplicate key, getAll sorts by creation time
 * descending, and delete removes a highlight by id alone.
 */
package com.draroria.devocionmatutina.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.draroria.devocionmatutina.model.Highlight

@Dao
interface HighlightDao {

    @Insert()
    suspend fun insert(highlight: Highlight)

    @Query("select * from highlights order by highlight_created_at desc")
    fun getAll(): LiveData<List<Highlight>>

    @Query("delete from highlights where highlight_id = :id")
    fun delete(id: Long)
}
