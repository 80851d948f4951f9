// Stand-in for Firebase Firestore's CollectionReference: a query on all documents of a collection.
package com.google.firebase.firestore;

import java.util.Collections;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String collection) {
        super(db, collection, Collections.emptyList(), 0);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, collection, documentPath);
    }
}
