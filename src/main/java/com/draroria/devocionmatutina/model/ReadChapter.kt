/*
 * Room entity recording that a chapter was read, with one row per insert.
 */
package com.draroria.devocionmatutina.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "read_chapter",
    foreignKeys = [ForeignKey(entity = Chapter::class, parentColumns = ["chapter_id"], childColumns = ["read_chapter_chapter_id"])],
    indices = [Index("read_chapter_id", "read_chapter_chapter_id"), Index("read_chapter_chapter_id")]
)
class ReadChapter(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "read_chapter_id") val id: Long?,
    @ColumnInfo(name = "read_chapter_chapter_id") val chapterId: String,
    @ColumnInfo(name = "read_chapter_created_at") val createdAt: Long
)
