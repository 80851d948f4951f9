package com.draroria.devocionmatutina.repository

import androidx.lifecycle.LiveData
import com.draroria.devocionmatutina.dao.ReadChapterDao
import com.draroria.devocionmatutina.model.ReadChapter

class ReadChapterRepository(private val daoReadChapterDao: ReadChapterDao) {

    /**
     * Keyed by the chapter id string, the same kind of key the note lookup by chapter takes.
     */
    fun getByChapter(id: String) : LiveData<ReadChapter> {
        return daoReadChapterDao.getByChapter(id)
    }

    suspend fun insert(readChapter: ReadChapter) {
        daoReadChapterDao.insert(readChapter)
    }

    fun deleteByChapter(id: String) {
        daoReadChapterDao.deleteByChapter(id)
    }

    /**
     * Bounds are passed through unchanged; how start and end are compared is decided by the DAO
     * query.
     */
    fun getStartEnd(start: Long, end: Long): LiveData<List<ReadChapter>> {
        return daoReadChapterDao.getStartEnd(start, end)
    }
}
