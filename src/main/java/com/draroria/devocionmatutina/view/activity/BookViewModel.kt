/*
 * Gives a book screen its book and chapter data from Room through two repositories, both built
 * from the same database instance. book and chapters are lateinit and exist only after getBook and
 * getChapters run. Each call puts a new LiveData in the property, so observers must attach after
 * the call, and an observer added earlier keeps watching the old one.
 */
package com.draroria.devocionmatutina.view.activity

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.draroria.devocionmatutina.database.MyRoomDatabase
import com.draroria.devocionmatutina.model.nested.BookWithChapters
import com.draroria.devocionmatutina.model.nested.ChapterWithData
import com.draroria.devocionmatutina.repository.BookRepository
import com.draroria.devocionmatutina.repository.ChapterRepository
import com.google.firebase.firestore.FirebaseFirestore

class BookViewModel(application: Application): AndroidViewModel(application) {
    private val bookRepository : BookRepository
    private val chapterRepository : ChapterRepository
    private val fireStore: FirebaseFirestore

    lateinit var book : LiveData<BookWithChapters>
    lateinit var chapters : LiveData<List<ChapterWithData>>

    companion object {
        const val TAG = "BookVM"
    }

    init {
        // Uses the application context, so the repositories do not hold a reference to an
        // activity.
        bookRepository = BookRepository(MyRoomDatabase.getDB(application).bookDao())
        chapterRepository = ChapterRepository(MyRoomDatabase.getDB(application).chapterDao())
        fireStore = FirebaseFirestore.getInstance()
    }

    fun getBook(id: String){
        book = bookRepository.getWithChapters(id)
    }

    fun getChapters(id: String){
        chapters= chapterRepository.getByBook(id)
    }

    /**
     * This only forwards to the repository; no LiveData here reflects the deletion.
     */
    fun delete(id: String){
        bookRepository.delete(id)
    }

}
