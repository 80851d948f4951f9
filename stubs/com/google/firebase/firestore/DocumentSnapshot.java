// Stand-in for Firebase Firestore's DocumentSnapshot: one document (or none) as read; toObject fills a model class.
package com.google.firebase.firestore;

import java.util.Map;

import localbackend.Beans;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> fields;

    DocumentSnapshot(String id, Map<String, Object> fields) {
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return fields != null;
    }

    /** The document as the given class (fields by name, the @DocumentId field gets the id); null when it does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return fields == null ? null : Beans.toObject(fields, valueType, id);
    }
}
