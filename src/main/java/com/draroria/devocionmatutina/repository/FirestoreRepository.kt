/*
 * Reads chapters from the Firestore "chapters" collection and maps the query result to FireChapter
 * objects, returning them as a Task.
 */
package com.draroria.devocionmatutina.repository

import com.draroria.devocionmatutina.model.firestore.FireChapter
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore

class FirestoreRepository {

    val database: FirebaseFirestore = FirebaseFirestore.getInstance()
    private val chaptersCollections = database.collection("chapters")

    fun getChapters(): Task<List<FireChapter>?> {
        // Fetches at most fifteen documents from the collection, in no explicit order.
        val docRef = chaptersCollections.limit(15).get()
        // The continuation gives the mapped list when the query succeeded and null when it failed,
        // so callers must handle a null result.
        return docRef.continueWith {
            if (docRef.isSuccessful) {
                docRef.result?.toObjects(FireChapter::class.java)
            } else {
                null
            }
        }

    }
}
