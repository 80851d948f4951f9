/*
 * Book document mapped to and from Firestore, which embeds short author, category and language
 * records; the empty constructor lets Firestore build an instance and then fill in its fields.
 */
package com.draroria.devocionmatutina.model.firestore

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId

/**
 * The id property is filled from the document ID when the document is read.
 */
class FireBook(

    // AutoId
    @DocumentId
    var id: String,
    var name: String,
    var img: String,
    var isbn: String,
    var created_at: Timestamp,
    var updated_at: Timestamp,

    var year: Int,
    var available: Int,

    var authors: List<FireAuthorShort>,
    var category: FireCategoryShort,
    var language: FireLanguageShort
) {
    // Constructor vacío necesario para Firestore
    constructor() : this("", "", "", "", Timestamp.now(), Timestamp.now(), 0, 0, emptyList(),
        FireCategoryShort(), FireLanguageShort())

}
