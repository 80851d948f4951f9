/*
 * Forwards request-count reads and updates, keyed by a type and a date string, to RequestCountDao.
 */
package com.draroria.devocionmatutina.repository

import com.draroria.devocionmatutina.dao.RequestCountDao
import com.draroria.devocionmatutina.model.RequestCount

class RequestCountRepository(private val requestCountDao: RequestCountDao) {

    /**
     * Returns a plain List, not LiveData, so the DAO query runs synchronously on the caller's
     * thread.
     */
    fun get(type: String, date: String) : List<RequestCount> {
        return requestCountDao.get(type, date)
    }

    suspend fun insert(requestCount: RequestCount) {
        requestCountDao.insert(requestCount)
    }

    fun incrementCount(type: String, date: String) {
        requestCountDao.incrementCount(type, date)
    }

}
