package com.draroria.devocionmatutina.model

import com.draroria.devocionmatutina.util.getDate
import java.text.ParseException
import java.util.Date

class Chapter(
    var id: String,
    var bookId: String,
    var date: String,
    var title: String,
    var verse: String,
    var content: String,
    var createdAt: String,
    var createdBy: String,
    var updatedAt: String,
    var updatedBy: String?,
    var img: String?,
    var audio: String?
) {

    /**
     * Parsed again from updatedAt on every access, in the Date.toString() layout. Java callers
     * must handle ParseException.
     */
    @get:Throws(ParseException::class)
    val time: Date?
        get() = getDate(updatedAt, "E MMM d HH:mm:ss z yyyy")
}
