/*
 * One feed entry; Gson can leave these non-null fields null when JSON omits them.
 */
package com.draroria.devocionmatutina.api.model.audio

data class RSSItem(
    val creator: String,
    val title: String,
    val link: String,
    val pubDate: String,
    val enclosure: RSSEnclosure,
    val itunes: RSSItunes,
    val contentSnippet: String
)
