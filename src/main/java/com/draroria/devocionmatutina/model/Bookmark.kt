/*
 * Room entity marking a chapter as bookmarked, with one row per bookmark.
 */
package com.draroria.devocionmatutina.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "bookmarks",
    foreignKeys = [ForeignKey(entity = Chapter::class, parentColumns = ["chapter_id"], childColumns = ["bookmark_chapter_id"])],
    indices = [Index("bookmark_id", "bookmark_chapter_id"), Index("bookmark_chapter_id")]
)
/**
 * Pass null as id so SQLite assigns it; createdAt is a Long, unlike the string timestamps of the
 * catalogue entities, and chapterId must match an existing chapter.
 */
class Bookmark(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "bookmark_id") val id: Long?,
    @ColumnInfo(name = "bookmark_chapter_id") val chapterId: String,
    @ColumnInfo(name = "bookmark_created_at") val createdAt: Long
)
