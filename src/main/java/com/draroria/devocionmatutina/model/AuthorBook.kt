/*
 * Room join table linking authors to books many-to-many, with one row per pairing.
 */
package com.draroria.devocionmatutina.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Both foreign keys mean a pairing can only be inserted once its author and book rows exist; the
 * two separate indices serve lookups from either side.
 */
@Entity(
    tableName = "author_book",
    foreignKeys = [
        ForeignKey(entity = Author::class, parentColumns = ["author_id"], childColumns = ["author_id"]),
        ForeignKey(entity = Book::class, parentColumns = ["book_id"], childColumns = ["book_id"])
    ],
    indices = [Index("author_id"), Index("book_id")]
)
class AuthorBook (
    @PrimaryKey val id: String,
    @ColumnInfo(name = "author_id") val authorId: String,
    @ColumnInfo(name = "book_id") val bookId: String
)
