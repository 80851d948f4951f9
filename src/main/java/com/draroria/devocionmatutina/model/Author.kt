package com.draroria.devocionmatutina.model

/**
 * bio and the timestamps default to null, so only id, name and avatar are required.
 */
class Author (
    var id: String,
    var name: String,
    var avatar: String,
    var bio: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null
)
