/*
 * Room entity for the authors table, keyed by a caller-supplied string id.
 */
package com.draroria.devocionmatutina.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only id, name and avatar are required; bio and both timestamps default to null and are stored as
 * plain strings.
 */
@Entity(tableName = "authors")
class Author (
    @PrimaryKey @ColumnInfo(name = "author_id") var id: String,
    @ColumnInfo(name = "author_name") var name: String,
    @ColumnInfo(name = "author_avatar") var avatar: String,
    @ColumnInfo(name = "author_bio") var bio: String? = null,
    @ColumnInfo(name = "author_created_at") var createdAt: String? = null,
    @ColumnInfo(name = "author_updated_at") var updatedAt: String? = null
)
