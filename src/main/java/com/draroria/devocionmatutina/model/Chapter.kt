/*
 * Room entity for a book's chapters, carrying the text, the verse, an optional image and audio,
 * and audit strings; it also exposes its update time as a parsed Date.
 */
package com.draroria.devocionmatutina.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.draroria.devocionmatutina.util.getDate
import java.text.ParseException
import java.util.Date

/**
 * Each chapter needs an existing book row; bookmarks, highlights, notes and read records in turn
 * reference chapter_id.
 */
@Entity(
    tableName = "chapters",
    foreignKeys = [ForeignKey(entity = Book::class, parentColumns = ["book_id"], childColumns = ["chapter_book_id"])],
    indices = [Index("chapter_id", "chapter_book_id"), Index("chapter_book_id")]
)
class Chapter(
    @PrimaryKey @ColumnInfo(name = "chapter_id") var id: String,
    @ColumnInfo(name = "chapter_book_id") var bookId: String,
    @ColumnInfo(name = "chapter_date") var date: String,
    @ColumnInfo(name = "chapter_title") var title: String,
    @ColumnInfo(name = "chapter_verse") var verse: String,
    @ColumnInfo(name = "chapter_content") var content: String,
    @ColumnInfo(name = "chapter_created_at") var createdAt: String,
    @ColumnInfo(name = "chapter_created_by") var createdBy: String,
    @ColumnInfo(name = "chapter_updated_at") var updatedAt: String,
    @ColumnInfo(name = "chapter_updated_by") var updatedBy: String?,
    @ColumnInfo(name = "chapter_img") var img: String?,
    @ColumnInfo(name = "chapter_audio") var audio: String?
) {

    /**
     * Parses updatedAt through the getDate extension using the layout java.util.Date.toString()
     * writes: day name, month, day, time, zone and year. The Throws annotation lets Java callers
     * catch a ParseException. The property is computed and has no backing field, so it gets no
     * column.
     */
    @get:Throws(ParseException::class)
    val time: Date?
        get() = updatedAt.getDate("E MMM d HH:mm:ss z yyyy")
}
