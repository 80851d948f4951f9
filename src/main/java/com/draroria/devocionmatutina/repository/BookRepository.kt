/*
 * Wraps the book DAO for reads, the downloaded flag, deletes and inserts. Reads that need updates
 * return LiveData, and reads that are done once return plain lists.
 */
package com.draroria.devocionmatutina.repository

import androidx.lifecycle.LiveData
import com.draroria.devocionmatutina.dao.BookDao
import com.draroria.devocionmatutina.model.Book
import com.draroria.devocionmatutina.model.nested.BookWithChapters
import com.draroria.devocionmatutina.model.nested.BookWithData

class BookRepository(private val bookDao: BookDao) {

    /**
     * Created once at construction and handed out by getBooks; getAll instead asks the DAO for a
     * new LiveData on every call.
     */
    private val books: LiveData<List<BookWithData>> = bookDao.getAll();

    fun getAll(): LiveData<List<BookWithData>> {
        return bookDao.getAll()
    }

    fun get(id: String): List<Book> {
        return bookDao.get(id)
    }

    fun getLive(id: String): LiveData<Book> {
        return bookDao.getLive(id)
    }

    fun getWithChapters(id: String): LiveData<BookWithChapters> {
        return bookDao.getWithChapters(id)
    }

    /**
     * Makes the same DAO call as get, so both return the same rows for the same id.
     */
    fun book(id: String): List<Book> {
        return bookDao.get(id)
    }

    fun getBooks(): LiveData<List<BookWithData>> {
        return books
    }

    fun delete(id: String) {
        return bookDao.delete(id)
    }

    /**
     * A value of exactly 1 selects downloaded books; any other value, including 0 or 2, selects
     * books that are not downloaded.
     */
    fun downloaded(downloaded: Int): LiveData<List<BookWithData>> {
        return if (downloaded == 1) {
            bookDao.getDownloaded()
        } else {
            bookDao.getNotDownloaded()
        }
    }

    /**
     * Returns true when the DAO's isDownloaded query gives back no rows for this id.
     */
    fun isEmpty(id: String): Boolean {
        return bookDao.isDownloaded(id).isEmpty()
    }

    /**
     * Takes an Int id, while the other lookups in this repository take String ids.
     */
    fun setDownloaded(id: Int) {
        return bookDao.setDownloaded(id)
    }

    suspend fun insert(book: Book) {
        bookDao.insert(book)
    }

    fun insertAll(books: List<Book>) {
        return bookDao.insertAll(books)
    }

}
