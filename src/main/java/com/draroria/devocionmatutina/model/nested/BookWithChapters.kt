/*
 * Loads a book with its category, language, authors and chapters in one Room result, each relation
 * matched from the book's own columns.
 */
package com.draroria.devocionmatutina.model.nested

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import com.draroria.devocionmatutina.model.Author
import com.draroria.devocionmatutina.model.AuthorBook
import com.draroria.devocionmatutina.model.Book
import com.draroria.devocionmatutina.model.Category
import com.draroria.devocionmatutina.model.Chapter
import com.draroria.devocionmatutina.model.Language

/**
 * Room reads the book row, then runs one query per relation. Authors come through AuthorBook rows
 * that pair book_id with author_id, and chapters are every Chapter whose chapter_book_id equals
 * book_id; a book with none gets an empty list.
 */
data class BookWithChapters(
    @Embedded var book: Book,
    @Relation(parentColumn = "book_category_id", entityColumn = "category_id")
    val category: Category,
    @Relation(parentColumn = "book_language_id", entityColumn = "language_id")
    val language: Language,
    @Relation(
        parentColumn = "book_id", entityColumn = "author_id",
        associateBy = Junction(AuthorBook::class, parentColumn = "book_id", entityColumn = "author_id")
    )
    val authors: List<Author>,
    @Relation(parentColumn = "book_id", entityColumn = "chapter_book_id")
    val chapters: List<Chapter>
)
