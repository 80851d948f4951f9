package com.draroria.devocionmatutina.model.nested

import com.draroria.devocionmatutina.model.Author
import com.draroria.devocionmatutina.model.Book
import com.draroria.devocionmatutina.model.Category
import com.draroria.devocionmatutina.model.Chapter
import com.draroria.devocionmatutina.model.Language

/**
 * Equality covers all five properties, list contents included; reassigning book changes equals and
 * hashCode.
 */
data class BookWithChapters(
    var book: Book,
    val category: Category,
    val language: Language,
    val authors: List<Author>,
    val chapters: List<Chapter>
)
