/*
 * Room data access for per-type, per-date request counters.
 */
package com.draroria.devocionmatutina.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.draroria.devocionmatutina.model.RequestCount

@Dao
interface RequestCountDao {

    @Insert()
    suspend fun insert(requestCount: RequestCount)

    /**
     * Changes no row when none exists for the type and date, so that row has to be inserted before
     * counting starts.
     */
    @Query("update request_count set request_count_count = request_count_count + 1 where request_count_type = :type and request_count_date = :date")
    fun incrementCount(type: String, date: String)

    @Query("select * from request_count where request_count_type = :type and request_count_date = :date")
    fun get(type: String, date: String): List<RequestCount>

}
