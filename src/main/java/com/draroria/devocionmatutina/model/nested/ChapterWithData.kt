/*
 * Pairs a chapter with its book's full data, matched through chapter_book_id.
 */
package com.draroria.devocionmatutina.model.nested

import androidx.room.Embedded
import androidx.room.Relation
import com.draroria.devocionmatutina.model.Book
import com.draroria.devocionmatutina.model.Chapter

/**
 * entity = Book makes Room query books, then fill BookWithData's relations.
 */
data class ChapterWithData(
    @Embedded var chapter: Chapter,
    @Relation(entity = Book::class, parentColumn = "chapter_book_id", entityColumn = "book_id")
    var bookData: BookWithData
)
