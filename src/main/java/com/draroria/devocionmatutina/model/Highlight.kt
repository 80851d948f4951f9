/*
 * Room entity storing a highlighted passage of a chapter as text.
 */
package com.draroria.devocionmatutina.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "highlights",
    foreignKeys = [ForeignKey(entity = Chapter::class, parentColumns = ["chapter_id"], childColumns = ["highlight_chapter_id"])],
    indices = [Index("highlight_id", "highlight_chapter_id"), Index("highlight_chapter_id")]
)
/**
 * A null id lets SQLite assign one; content holds the highlighted text, chapterId must name an
 * existing chapter, and createdAt is a numeric timestamp.
 */
class Highlight(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "highlight_id") val id: Long?,
    @ColumnInfo(name = "highlight_chapter_id") val chapterId: String,
    @ColumnInfo(name = "highlight_content") val content: String,
    @ColumnInfo(name = "highlight_created_at") val createdAt: Long
)
