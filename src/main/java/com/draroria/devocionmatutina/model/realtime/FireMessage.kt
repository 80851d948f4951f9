/*
 * Chat message record whose defaults let the database mapper construct it without arguments.
 */
package com.draroria.devocionmatutina.model.realtime

class FireMessage (
    val content: String = "",
    val sender_id: String = "",
    val sender_avatar: String = "",
    val sender_name: String = "",
    val timestamp: Long = 0L
)
