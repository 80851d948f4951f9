package com.draroria.devocionmatutina.model

/**
 * Same shape as Highlight: chapterId links it and createdAt is a Long.
 */
class Note(
    val id: Long?,
    val chapterId: String,
    val content: String,
    val createdAt: Long
)
