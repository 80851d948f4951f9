package com.draroria.devocionmatutina.model

/**
 * Tied to a chapter by chapterId. createdAt is a Long and id is nullable.
 */
class Highlight(
    val id: Long?,
    val chapterId: String,
    val content: String,
    val createdAt: Long
)
