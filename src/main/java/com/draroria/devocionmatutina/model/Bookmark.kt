package com.draroria.devocionmatutina.model

/**
 * createdAt is a Long, unlike the String timestamps on Book and Author.
 */
class Bookmark(val id: Long?, val chapterId: String, val createdAt: Long)
