/*
 * Podcast details of an entry; duration stays an unparsed string.
 */
package com.draroria.devocionmatutina.api.model.audio

data class RSSItunes(
    val summary: String,
    val explicit: String,
    val duration: String,
    val image: String
)
