package com.draroria.devocionmatutina.model

/**
 * Only id is var. text, url, reference and usfms are fixed once built.
 */
class DailyVerse(
    var id: String,
    val text: String,
    val url: String,
    val reference: String,
    val usfms: String
)
