/*
 * Loads a book with its category, language and authors, but not its chapters, as one Room result.
 */
package com.draroria.devocionmatutina.model.nested

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import com.draroria.devocionmatutina.model.Author
import com.draroria.devocionmatutina.model.AuthorBook
import com.draroria.devocionmatutina.model.Book
import com.draroria.devocionmatutina.model.Category
import com.draroria.devocionmatutina.model.Language

/**
 * Category and language are matched from book_category_id and book_language_id, and authors go
 * through the AuthorBook junction. ChapterWithData and NoteWithChapter nest this class to describe
 * a chapter's book.
 */
data class BookWithData(
    @Embedded var book: Book,
    @Relation(parentColumn = "book_category_id", entityColumn = "category_id")
    val category: Category,
    @Relation(parentColumn = "book_language_id", entityColumn = "language_id")
    val language: Language,
    @Relation(
        parentColumn = "book_id", entityColumn = "author_id",
        associateBy = Junction(AuthorBook::class, parentColumn = "book_id", entityColumn = "author_id")
    )
    val authors: List<Author>
)
