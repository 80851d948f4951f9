/*
 * Top-level audio feed response: a mutable list of feed entries.
 */
package com.draroria.devocionmatutina.api.model.audio

import java.util.ArrayList

data class RSS(
    val items: ArrayList<RSSItem>
)
