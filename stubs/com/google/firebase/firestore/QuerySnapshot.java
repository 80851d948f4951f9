// Stand-in for Firebase Firestore's QuerySnapshot: the documents a query found, in order.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuerySnapshot {
    private final List<DocumentSnapshot> documents = new ArrayList<>();

    QuerySnapshot(Map<String, Map<String, Object>> found) {
        for (Map.Entry<String, Map<String, Object>> doc : found.entrySet()) {
            documents.add(new DocumentSnapshot(doc.getKey(), doc.getValue()));
        }
    }

    /**
     * Returns the same mutable list on every call, so a caller that edits it edits this snapshot;
     * Firestore builds a new list each time.
     */
    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public <T> List<T> toObjects(Class<T> clazz) {
        List<T> objects = new ArrayList<>();
        for (DocumentSnapshot doc : documents) objects.add(doc.toObject(clazz));
        return objects;
    }
}
