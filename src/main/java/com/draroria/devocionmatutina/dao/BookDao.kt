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

    /**
     * REPLACE: re-inserting a stored book (e.g. to set downloaded) replaces its row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(book: Book)

    @Query("select * from books where book_id = :id")
    fun get(id: String): List<Book>

    /**
     * Only books whose language id is 'es' are listed.
     */
    @Query("select b.* from books b where b.book_language_id = 'es'")
    fun getAll(): LiveData<List<BookWithData>>

    /**
     * downloaded works as a flag: 0 means not downloaded, any positive value means downloaded.
     * setDownloaded writes 1.
     */
    @Query("select b.* from books b where b.book_language_id = 'es' and b.book_downloaded = 0")
    fun getNotDownloaded(): LiveData<List<BookWithData>>

    @Query("select b.* from books b where b.book_language_id = 'es' and b.book_downloaded > 0")
    fun getDownloaded(): LiveData<List<BookWithData>>

    /**
     * The book only when it is stored and downloaded; empty otherwise.
     */
    @Query("select * from books where book_id = :id and book_downloaded > 0")
    fun isDownloaded(id: String): List<Book>

    @Query("update books set book_downloaded = 1 where book_id = :id")
    fun setDownloaded(id: Int)

    /**
     * The rows that point at the book go first (the reads, bookmarks, notes and highlights of its
     * chapters, its chapters and its author links), so the foreign keys let the book row go.
     */
    @Transaction
    fun delete(id: String) {
        deleteReadChapters(id)
        deleteBookmarks(id)
        deleteNotes(id)
        deleteHighlights(id)
        deleteChapters(id)
        deleteAuthorBooks(id)
        deleteBook(id)
    }

    @Query("delete from read_chapter where read_chapter_chapter_id in (select chapter_id from chapters where chapter_book_id = :id)")
    fun deleteReadChapters(id: String)

    @Query("delete from bookmarks where bookmark_chapter_id in (select chapter_id from chapters where chapter_book_id = :id)")
    fun deleteBookmarks(id: String)

    @Query("delete from notes where note_chapter_id in (select chapter_id from chapters where chapter_book_id = :id)")
    fun deleteNotes(id: String)

    @Query("delete from highlights where highlight_chapter_id in (select chapter_id from chapters where chapter_book_id = :id)")
    fun deleteHighlights(id: String)

    @Query("delete from chapters where chapter_book_id = :id")
    fun deleteChapters(id: String)

    @Query("delete from author_book where book_id = :id")
    fun deleteAuthorBooks(id: String)

    @Query("delete from books where book_id = :id")
    fun deleteBook(id: String)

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
    @Query("select * from books where book_id = :id")
    fun getWithChapters(id: String): LiveData<BookWithChapters>

    @Query("select * from books where book_id = :id")
    fun getLive(id: String): LiveData<Book>
}
