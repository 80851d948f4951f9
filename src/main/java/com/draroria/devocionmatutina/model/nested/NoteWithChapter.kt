/*
 * Loads a note with its chapter and that chapter's book, including the book's category, language
 * and authors.
 */
package com.draroria.devocionmatutina.model.nested

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import com.draroria.devocionmatutina.model.Book
import com.draroria.devocionmatutina.model.Chapter
import com.draroria.devocionmatutina.model.Note

/**
 * The book is two hops away: Room takes note_chapter_id, finds the Chapter with that chapter_id,
 * then loads the book named by its chapter_book_id.
 */
data class NoteWithChapter(
    @Embedded var note: Note,
    @Relation(parentColumn = "note_chapter_id", entityColumn = "chapter_id")
    var chapter: Chapter,
    @Relation(
        entity = Book::class, parentColumn = "note_chapter_id", entityColumn = "book_id",
        associateBy = Junction(Chapter::class, parentColumn = "chapter_id", entityColumn = "chapter_book_id")
    )
    var bookData: BookWithData
)
