package com.draroria.devocionmatutina.model

/**
 * Holds only a chapter id and a Long createdAt, with no content.
 */
class ReadChapter(
    val id: Long?,
    val chapterId: String,
    val createdAt: Long
)
