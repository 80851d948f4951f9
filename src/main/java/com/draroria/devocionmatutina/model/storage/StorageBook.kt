/*
 * Holds one book's stored fields together with short author, category and language records; every
 * property has a default (empty string, zero, empty list or an empty record), so the class can be
 * built with no arguments.
 */
package com.draroria.devocionmatutina.model.storage

import com.draroria.devocionmatutina.model.firestore.FireAuthorShort
import com.draroria.devocionmatutina.model.firestore.FireCategoryShort
import com.draroria.devocionmatutina.model.firestore.FireLanguageShort

class StorageBook(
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
    val language: FireLanguageShort = FireLanguageShort()
)
