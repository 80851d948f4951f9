/*
 * Wraps the highlight DAO with a shared live list of all highlights, an insert that suspends, and
 * delete by numeric id.
 */
package com.draroria.devocionmatutina.repository

import androidx.lifecycle.LiveData
import com.draroria.devocionmatutina.dao.HighlightDao
import com.draroria.devocionmatutina.model.Highlight

class HighlightRepository(private val highlightDao: HighlightDao) {

    /**
     * Fetched once at construction, so getHighlights always returns this same LiveData.
     */
    private val highlights: LiveData<List<Highlight>> = highlightDao.getAll()

    suspend fun insert(highlight: Highlight) {
        highlightDao.insert(highlight)
    }

    fun delete(id: Long) {
        highlightDao.delete(id)
    }

    fun getHighlights(): LiveData<List<Highlight>> {
        return highlights
    }
}
