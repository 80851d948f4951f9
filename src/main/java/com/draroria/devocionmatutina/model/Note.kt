/*
 * Room entity holding a text note attached to a chapter.
 */
package com.draroria.devocionmatutina.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "notes",
    foreignKeys = [ForeignKey(entity = Chapter::class, parentColumns = ["chapter_id"], childColumns = ["note_chapter_id"])],
    indices = [Index("note_id", "note_chapter_id"), Index("note_chapter_id")]
)
/**
 * Laid out like Highlight: a null id means auto-generation, chapterId must match a chapter row,
 * and createdAt is a numeric timestamp. A chapter can have many notes.
 */
class Note(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "note_id") val id: Long?,
    @ColumnInfo(name = "note_chapter_id") val chapterId: String,
    @ColumnInfo(name = "note_content") val content: String,
    @ColumnInfo(name = "note_created_at") val createdAt: Long
)
