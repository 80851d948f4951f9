/*
 * Wraps the daily verse DAO with a shared live list of all verses, a live lookup by date string,
 * and a single insert that suspends.
 */
package com.draroria.devocionmatutina.repository

import androidx.lifecycle.LiveData
import com.draroria.devocionmatutina.dao.DailyVerseDao
import com.draroria.devocionmatutina.model.DailyVerse

class DailyVerseRepository(private val dailyVerseDao: DailyVerseDao) {

    /**
     * Fetched once at construction, so every call to getDailyVerses returns this same instance.
     */
    private val dailyVerses: LiveData<List<DailyVerse>> = dailyVerseDao.getAll()

    fun getDailyVerses(): LiveData<List<DailyVerse>> {
        return dailyVerses
    }

    fun get(date: String): LiveData<DailyVerse> {
        return dailyVerseDao.get(date)
    }

    suspend fun insert(dailyVerse: DailyVerse) {
        dailyVerseDao.insert(dailyVerse)
    }

}
