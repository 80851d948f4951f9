/*
 * Chapter document for Firestore that holds a full copy of its book rather than a reference to it.
 */
package com.draroria.devocionmatutina.model.firestore

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId

/**
 * The id property is taken from the document ID.
 */
class FireChapter(@DocumentId
               var id: String,   //AUTOID
               var audio: String?,
               var verse: String,
               var title: String,
               var content: String,
               var img: String?,
               var date: String,
               var created_at: Timestamp,
               var created_by: String,
               var updated_at: Timestamp,
               var updated_by: String?,
               var book: FireChapterBook
) {
    /**
     * Firestore uses this no-argument constructor; nullable audio, img and updated_by start as
     * empty strings, not null.
     */
    constructor() : this("", "", "", "", "",
        "", "", Timestamp.now(), "",
        Timestamp.now(), "",FireChapterBook())
}
