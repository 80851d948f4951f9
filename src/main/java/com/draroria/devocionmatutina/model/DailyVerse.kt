/*
 * Room entity caching one verse per date string.
 */
package com.draroria.devocionmatutina.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The date column is the primary key, so a second verse for the same date cannot coexist with the
 * first; that column also carries its own index.
 */
@Entity(tableName = "daily_verses", indices = [Index("daily_verse_date")])
class DailyVerse(
    @PrimaryKey @ColumnInfo(name = "daily_verse_date") var id: String,
    @ColumnInfo(name = "daily_verse_text") val text: String,
    @ColumnInfo(name = "daily_verse_url") val url: String,
    @ColumnInfo(name = "daily_verse_reference") val reference: String,
    @ColumnInfo(name = "daily_verse_usfms") val usfms: String
)
