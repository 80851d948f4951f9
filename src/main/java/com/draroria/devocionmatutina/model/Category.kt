package com.draroria.devocionmatutina.model

/**
 * position and dateDownloaded are optional. Only id, name and img are required.
 */
class Category (
    val id: String,
    val name: String,
    val img: String,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val position: Int? = null,
    val dateDownloaded: String? = null,
)
