/*
 * Room entity storing a count for a request type on a date string.
 */
package com.draroria.devocionmatutina.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * No constraint ties type and date together, so several rows may share both.
 */
@Entity(tableName = "request_count", indices = [Index("request_count_id")])
class RequestCount(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "request_count_id") val id: Long?,
    @ColumnInfo(name = "request_count_type") val type: String,
    @ColumnInfo(name = "request_count_date") val date: String,
    @ColumnInfo(name = "request_count_count") val count: Int
)
