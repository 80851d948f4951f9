/*
 * Forwards read-chapter lookups, inserts and deletions to ReadChapterDao; lookups return LiveData
 * and only insert suspends.
 */
package com.draroria.devocionmatutina.repository

import androidx.lifecycle.LiveData
import com.draroria.devocionmatutina.dao.ReadChapterDao
import com.draroria.devocionmatutina.model.ReadChapter

class ReadChapterRepository(private val readChapterDao: ReadChapterDao) {

    fun getByChapter(id: String) : LiveData<ReadChapter> {
        return readChapterDao.getByChapter(id)
    }

    suspend fun insert(readChapter: ReadChapter) {
        readChapterDao.insert(readChapter)
    }

    fun deleteByChapter(id: String) {
        readChapterDao.deleteByChapter(id)
    }

    /**
     * Both bounds go to the DAO unchanged; what they measure and whether the ends are included is
     * up to its query.
     */
    fun getStartEnd(start: Long, end: Long): LiveData<List<ReadChapter>> {
        return readChapterDao.getStartEnd(start, end)
    }
}
