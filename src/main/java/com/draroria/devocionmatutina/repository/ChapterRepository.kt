/*
 * Wraps the chapter DAO for lookups by id, date or book, for inserts, and for replacing a
 * chapter's content. getOlder turns the given date into a match pattern before it passes the date
 * to the DAO.
 */
package com.draroria.devocionmatutina.repository

import androidx.lifecycle.LiveData
import com.draroria.devocionmatutina.dao.ChapterDao
import com.draroria.devocionmatutina.model.Chapter
import com.draroria.devocionmatutina.model.nested.ChapterWithData

class ChapterRepository(private val chapterDao: ChapterDao) {

    fun get(id: String): LiveData<ChapterWithData> {
        return chapterDao.get(id)
    }

    suspend fun insert(chapter: Chapter) {
        chapterDao.insert(chapter)
    }

    fun getToday(date: String): LiveData<List<ChapterWithData>> {
        return chapterDao.getToday(date)
    }

    fun getByDateAndBook(date: String, bookId: String): List<ChapterWithData> {
        return chapterDao.getByDateAndBook(date, bookId)
    }

    /**
     * pastDate is a leading % wildcard followed by the last six characters of date; for a
     * ten-character string, characters five through ten are kept. If date is shorter than six
     * characters, takeLast keeps the whole string.
     */
    fun getOlder(date: String): LiveData<List<ChapterWithData>> {
        val pastDate = "%${date.takeLast(6)}"
        return chapterDao.getOlder(date, pastDate)
    }

    fun getByBook(id: String): LiveData<List<ChapterWithData>> {
        return chapterDao.getByBook(id)
    }

    fun updateContent(id: String, content: String) {
        return chapterDao.updateContent(id, content)
    }

}
