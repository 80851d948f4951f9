/*
 * Wraps the bookmark DAO: a shared live list of bookmarked chapters with their data, lookups by
 * bookmark id or chapter id, and inserts and deletes.
 */
package com.draroria.devocionmatutina.repository

import androidx.lifecycle.LiveData
import com.draroria.devocionmatutina.dao.BookmarkDao
import com.draroria.devocionmatutina.model.Bookmark
import com.draroria.devocionmatutina.model.nested.ChapterWithData

class BookmarkRepository(private val bookmarkDao: BookmarkDao) {

    /**
     * Fetched once at construction and shared by every caller of getBookmarks.
     */
    private val bookmarks: LiveData<List<ChapterWithData>> = bookmarkDao.getAll()

    fun getBookmarks(): LiveData<List<ChapterWithData>> {
        return bookmarks
    }

    fun get(id: Int): LiveData<Bookmark> {
        return bookmarkDao.get(id)
    }

    suspend fun insert(bookmark: Bookmark) {
        bookmarkDao.insert(bookmark)
    }

    fun delete(bookmark: Bookmark) {
        bookmarkDao.delete(bookmark)
    }

    /**
     * Looks up by the chapter's String id, not by the bookmark's Int id used in get.
     */
    fun getByChapter(id: String): LiveData<Bookmark> {
        return bookmarkDao.getByChapter(id)
    }

    fun deleteByChapter(id: String) {
        return bookmarkDao.deleteByChapter(id)
    }
}
