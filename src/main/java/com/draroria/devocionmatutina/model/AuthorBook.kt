package com.draroria.devocionmatutina.model

/**
 * Links one author id to one book id, so several authors need several instances.
 */
class AuthorBook (
    val id: String,
    val authorId: String,
    val bookId: String
)
