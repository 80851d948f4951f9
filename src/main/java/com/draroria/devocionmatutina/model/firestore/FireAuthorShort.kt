/*
 * Short author record kept in a book's author list, mapped by Firestore.
 */
package com.draroria.devocionmatutina.model.firestore

class FireAuthorShort (
    var id: String,
    var avatar: String,
    var name: String) {
    constructor() : this("", "", "")
}
