package com.draroria.devocionmatutina.model

/**
 * count is an immutable val, so each change needs a new instance.
 */
class RequestCount(
    val id: Long?,
    val type: String,
    val date: String,
    val count: Int
)
