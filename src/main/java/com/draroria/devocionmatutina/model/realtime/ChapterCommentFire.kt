/*
 * Maps one chapter comment to and from a Firebase Realtime Database node by property name.
 */
package com.draroria.devocionmatutina.model.realtime

import com.google.firebase.database.IgnoreExtraProperties

/**
 * Database keys with no matching property are ignored.
 */
@IgnoreExtraProperties
class ChapterCommentFire (
    val sender_id: String = "",
    val sender_name: String = "",
    val sender_avatar: String = "",
    val timestamp: Long = 0L,
    val timestamp_inv: Long = 0L,
    var content: String = "",
    var up_votes: Long = 0L,
    var down_votes: Long = 0L
)
