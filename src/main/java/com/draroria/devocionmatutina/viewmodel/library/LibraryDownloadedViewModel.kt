/*
 * Builds a BookRepository over the Room book DAO and exposes what it returns for downloaded(1) as
 * LiveData.
 */
package com.draroria.devocionmatutina.viewmodel.library

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.draroria.devocionmatutina.database.MyRoomDatabase
import com.draroria.devocionmatutina.model.nested.BookWithData
import com.draroria.devocionmatutina.repository.BookRepository

class LibraryDownloadedViewModel(application: Application): AndroidViewModel(application) {

    companion object {
        const val TAG = "LibraryDownloadedViewModel"
    }

    private var bookRepository: BookRepository
    var books: LiveData<List<BookWithData>>

    /**
     * Runs once per view model, so observers that come back after a configuration change reuse the
     * same query.
     */
    init {
        val bookDao = MyRoomDatabase.getDB(application).bookDao()
        bookRepository = BookRepository(bookDao)
        books = bookRepository.downloaded(1)
    }


}
