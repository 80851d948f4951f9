/*
 * Gives the UI the saved bookmarks as LiveData, set up once when the view model is created. The
 * init block takes the bookmark DAO from the Room database, wraps it in BookmarkRepository and
 * keeps the repository's LiveData, so observers receive changes without further calls.
 */
package com.draroria.devocionmatutina.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.draroria.devocionmatutina.database.MyRoomDatabase
import com.draroria.devocionmatutina.model.nested.ChapterWithData
import com.draroria.devocionmatutina.repository.BookmarkRepository

class BookmarksViewModel(application: Application) : AndroidViewModel(application) {

    private val bookmarksRepository: BookmarkRepository
    val bookmarks: LiveData<List<ChapterWithData>>

    companion object {
        const val TAG = "BookmarksVM"
    }

    init {
        val bookmarkDao = MyRoomDatabase.getDB(application).bookmarkDao()
        bookmarksRepository = BookmarkRepository(bookmarkDao)
        bookmarks = bookmarksRepository.getBookmarks()
    }
}
