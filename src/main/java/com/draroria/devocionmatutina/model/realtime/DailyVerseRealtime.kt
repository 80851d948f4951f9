/*
 * Daily verse node read from the Realtime Database; empty-string defaults give the mapper its
 * no-argument constructor.
 */
package com.draroria.devocionmatutina.model.realtime

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class DailyVerseRealtime(
    val text: String = "",
    val attribution: String = "",
    val human_reference: String = "",
    val img: String = "",
    val url: String = "",
    val usfms: String = ""
)
