package com.draroria.devocionmatutina.model.nested

import com.draroria.devocionmatutina.model.Author
import com.draroria.devocionmatutina.model.Book
import com.draroria.devocionmatutina.model.Category
import com.draroria.devocionmatutina.model.Language

/**
 * Like BookWithChapters without chapters; only book can be reassigned after construction.
 */
data class BookWithData(
    var book: Book,
    val category: Category,
    val language: Language,
    val authors: List<Author>
)
