package com.draroria.devocionmatutina.model

/**
 * downloadable and downloaded are nullable Ints, so null stays distinct from zero.
 */
class Book (
    var id: String,
    var name: String,
    var img: String,
    var categoryId: String,
    var languageId: String,
    var year: Int,
    var isbn: String,
    var downloadable: Int? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null,
    var downloaded: Int? = null
)
