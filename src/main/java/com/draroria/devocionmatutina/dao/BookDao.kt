package com.draroria.devocionmatutina.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.draroria.devocionmatutina.model.Book
import com.draroria.devocionmatutina.model.nested.BookWithChapters
import com.draroria.devocionmatutina.model.nested.BookWithData

@Dao
interface BookDao {

    @Insert()
    suspend fun insert(book: Book)

    @Query("select * from books where id = :id")
    fun get(id: String): List<Book>

    /**
     * Only books linked to language id 'es' are listed; a book with no such link never appears
     * here.
     */
    @Query("select b.* from books b, languages_books lb where b.id = lb.book_id and lb.language_id = 'es'")
    fun getAll(): LiveData<List<BookWithData>>

    /**
     * downloaded works as a flag: 0 means not downloaded, any positive value means downloaded.
     * setDownloaded writes 1.
     */
    @Query("select b.* from books b, languages_books lb where b.id = lb.book_id and lb.language_id = 'es' and b.downloaded = 0")
    fun getNotDownloaded(): LiveData<List<BookWithData>>

    @Query("select b.* from books b, languages_books lb where b.id = lb.book_id and lb.language_id = 'es' and b.downloaded > 0")
    fun getDownloaded(): LiveData<List<BookWithData>>

    @Query("select downloaded from books where id = :id")
    fun isDownloaded(id: String): List<Book>

    @Query("update books set downloaded = 1 where id = :id")
    fun setDownloaded(id: Int)

    @Query("delete from books where id = :id")
    fun delete(id: String)

    @Update
    fun update(book: Book)

    /**
     * Existing ids are skipped rather than replaced, so local fields such as downloaded survive a
     * re-import.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(books: List<Book>)

    @Query("delete from books")
    fun deleteAll()

    /**
     * Transaction makes the book row and its chapter rows come from one consistent read.
     */
    @Transaction
    @Query("select * from books where id = :id")
    fun getWithChapters(id: String): LiveData<BookWithChapters>

    @Query("select * from books where id = :id")
    fun getLive(id: String): LiveData<Book>
}
