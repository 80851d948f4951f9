/*
 * Room data access for the author_book link table, which ties authors to books by a pair of ids.
 * Inserting a link that already exists replaces it. Lookups by the id pair return a list that is
 * empty when no link exists.
 */
package com.draroria.devocionmatutina.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.draroria.devocionmatutina.model.Author
import com.draroria.devocionmatutina.model.AuthorBook

@Dao
interface AuthorBookDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(authorBook: AuthorBook)

    @Query("select * from author_book where author_id = :authorId and book_id = :bookId")
    fun get(authorId: Int, bookId: Int): List<AuthorBook>

    /**
     * Joins each author to its link rows and keeps those whose book_id matches, so an author
     * linked twice to the book would appear twice.
     */
    @Query("select a.* from authors a, author_book ab " +
            "where a.author_id = ab.author_id and ab.book_id = :bookId")
    fun getAuthorsByBook(bookId: Int): List<Author>

    @Delete
    fun delete(authorBook: AuthorBook)

    @Query("delete from author_book")
    fun deleteAll()

}
