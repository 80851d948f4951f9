/*
 * Room entity for languages, which books reference through book_language_id.
 */
package com.draroria.devocionmatutina.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only id, name and img are required; code, the timestamps and dateDownloaded are nullable
 * strings, and queries must use the column names exactly as declared.
 */
@Entity(tableName = "languages")
class Language (
    @PrimaryKey @ColumnInfo(name = "language_id") var id: String,
    @ColumnInfo(name = "language_name") var name: String,
    @ColumnInfo(name = "language_img") var img: String,
    @ColumnInfo(name = "language_code") var code: String? = null,
    @ColumnInfo(name = "language_created_At") var createdAt: String? = null,
    @ColumnInfo(name = "language_updated_at") var updatedAt: String? = null,
    @ColumnInfo(name = "language_date_downloaded") var dateDownloaded: String? = null
)
