/*
 * Attached media file of an entry, with every field as text.
 */
package com.draroria.devocionmatutina.api.model.audio

data class RSSEnclosure(
    val url: String,
    val length: String,
    val type: String
)
