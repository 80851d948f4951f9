package com.draroria.devocionmatutina.model

/**
 * code and dateDownloaded are optional. Only id, name and img are required.
 */
class Language (
    var id: String,
    var name: String,
    var img: String,
    var code: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null,
    var dateDownloaded: String? = null
)
