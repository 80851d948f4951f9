// Stand-in for Firebase Storage: a small in-process replacement of the storage server. Objects are kept in memory,
// seeded from SampleData "storage" ({path: JSON value}, a string stored as its text, any other value as its JSON
// text); reads, uploads and download URLs come as Tasks.
package com.google.firebase.storage;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import localbackend.SampleData;

public class FirebaseStorage {
    private static volatile FirebaseStorage instance;

    static {
        SampleData.onReset(() -> instance = null);
    }

    final Map<String, byte[]> objects = new HashMap<>();

    private FirebaseStorage(JSONObject data) {
        for (Iterator<String> paths = data == null ? null : data.keys(); paths != null && paths.hasNext(); ) {
            String path = paths.next();
            Object value = data.opt(path);
            objects.put(path, (value instanceof String ? (String) value : String.valueOf(value)).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage(SampleData.root().optJSONObject("storage"));
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
