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
     * Updates nothing when no row exists for this type and date, so the row has to be inserted
     * first.
     */
    @Query("update requests_count set count = count + 1 where type = :type and date = :date")
    fun incrementCount(type: String, date: String)

    @Query("select * from requests_count where type = :type and date = :date")
    fun get(type: String, date: String): List<RequestCount>

}
