/*
 * Room entity for categories, which books point to through book_category_id.
 */
package com.draroria.devocionmatutina.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * position and dateDownloaded are optional like the timestamps; only the id is unique, and nothing
 * here stops two categories from sharing a name or position.
 */
@Entity(tableName = "categories")
class Category (
    @PrimaryKey @ColumnInfo(name = "category_id") val id: String,
    @ColumnInfo(name = "category_name") val name: String,
    @ColumnInfo(name = "category_img") val img: String,
    @ColumnInfo(name = "category_created_at") val createdAt: String? = null,
    @ColumnInfo(name = "category_updated_at") val updatedAt: String? = null,
    @ColumnInfo(name = "category_position") val position: Int? = null,
    @ColumnInfo(name = "category_date_downloaded") val dateDownloaded: String? = null,
)
