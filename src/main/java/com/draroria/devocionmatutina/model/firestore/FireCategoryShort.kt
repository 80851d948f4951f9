/*
 * Short category record embedded in book data and mapped by Firestore.
 */
package com.draroria.devocionmatutina.model.firestore

class FireCategoryShort (
    var id: String,
    var img: String,
    var name: String) {
        constructor() : this("", "", "")
    }
