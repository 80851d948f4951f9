// Stand-in for Firebase Firestore's DocumentReference: reads a document from the server and updates fields (given as
// field paths) of an existing document (failing as the real client does when it does not exist).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import localbackend.Beans;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        this.db = db;
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        synchronized (db) {
            Map<String, Object> fields = db.server.getOrDefault(collection, Collections.emptyMap()).get(id);
            if (fields != null) db.fetched(collection, Collections.singletonMap(id, fields));
            return Tasks.forResult(new DocumentSnapshot(id, fields));
        }
    }

    public Task<Void> update(String field, Object value) {
        return update(Collections.singletonMap(field, value));
    }

    /** Each key is a field path: "a.b" sets field b of the map in field a and keeps a's other fields. */
    @SuppressWarnings("unchecked")
    public Task<Void> update(Map<String, Object> data) {
        synchronized (db) {
            Map<String, Object> fields = db.server.getOrDefault(collection, Collections.emptyMap()).get(id);
            if (fields == null) {
                return Tasks.forException(new FirebaseFirestoreException(
                        "No document to update: " + collection + "/" + id, FirebaseFirestoreException.Code.NOT_FOUND));
            }
            Map<String, Object> updated = new TreeMap<>(fields);
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String[] path = entry.getKey().split("\\.");
                Map<String, Object> parent = updated;
                for (int i = 0; i < path.length - 1; i++) {
                    Object child = parent.get(path[i]);
                    Map<String, Object> copy = child instanceof Map ? new TreeMap<>((Map<String, Object>) child) : new TreeMap<>();
                    parent.put(path[i], copy);
                    parent = copy;
                }
                parent.put(path[path.length - 1], Beans.plain(entry.getValue()));
            }
            db.server.get(collection).put(id, updated);
            if (db.cache.getOrDefault(collection, Collections.emptyMap()).containsKey(id)) db.cache.get(collection).put(id, updated);
            for (Runnable listener : db.listeners) db.main.post(listener);
            return Tasks.forResult(null);
        }
    }
}
