/*
 * Book record from the Realtime Database that embeds short author, category and language objects
 * beside their id fields.
 */
package com.draroria.devocionmatutina.model.realtime

import com.draroria.devocionmatutina.model.firestore.FireAuthorShort
import com.draroria.devocionmatutina.model.firestore.FireCategoryShort
import com.draroria.devocionmatutina.model.firestore.FireLanguageShort

/**
 * Missing nested nodes fall back to empty objects, so a node lacking them still yields non-null
 * values.
 */
class RealBook (
    val id: String = "",
    val name: String = "",
    val img: String = "",
    val category_id: String = "",
    val language_id: String = "",
    val isbn: String = "",
    val year: Int = 0,
    val available: Int = 0,
    val authors: List<FireAuthorShort> = emptyList(),
    val category: FireCategoryShort = FireCategoryShort(),
    val language: FireLanguageShort = FireLanguageShort(),
)
