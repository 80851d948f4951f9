/*
 * Room entity for books, each tied to one category and one language through foreign keys on their
 * string ids.
 */
package com.draroria.devocionmatutina.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Insert the category and language rows first or this row breaks its foreign keys; the composite
 * index leads with the primary key, while the single-column ones serve lookups by category or by
 * language.
 */
@Entity(
    tableName = "books",
    foreignKeys = [
        ForeignKey(entity = Category::class, parentColumns = ["category_id"], childColumns = ["book_category_id"]),
        ForeignKey(entity = Language::class, parentColumns = ["language_id"], childColumns = ["book_language_id"])
    ],
    indices = [Index("book_id", "book_category_id", "book_language_id"), Index("book_category_id"), Index("book_language_id")]
)
/**
 * year is stored as an integer and downloadable and downloaded as nullable integers; the other
 * fields are strings, and only the timestamps are optional.
 */
class Book (
    @PrimaryKey @ColumnInfo(name = "book_id") var id: String,
    @ColumnInfo(name = "book_name") var name: String,
    @ColumnInfo(name = "book_img") var img: String,
    @ColumnInfo(name = "book_category_id") var categoryId: String,
    @ColumnInfo(name = "book_language_id") var languageId: String,
    @ColumnInfo(name = "book_year") var year: Int,
    @ColumnInfo(name = "book_isbn") var isbn: String,
    @ColumnInfo(name = "book_downloadable") var downloadable: Int? = null,
    @ColumnInfo(name = "book_created_at") var createdAt: String? = null,
    @ColumnInfo(name = "book_updated_at") var updatedAt: String? = null,
    @ColumnInfo(name = "book_downloaded") var downloaded: Int? = null
)
