/*
 * Short language record embedded in book data and mapped by Firestore.
 */
package com.draroria.devocionmatutina.model.firestore

class FireLanguageShort (
    var id: String,
    var name: String,
    var img: String) {
    constructor() : this("", "", "")
}
