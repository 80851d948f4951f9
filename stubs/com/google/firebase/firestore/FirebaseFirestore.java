// Stand-in for Firebase Firestore: a small in-process replacement of the Firestore server and of this client's
// cache. Documents are kept in memory, seeded from SampleData "firestore" ({collection: {id: {fields}}}, Timestamps
// as {"_seconds", "_nanoseconds"}); queries are computed from them, results come as Tasks and listener calls on the
// main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import localbackend.Beans;
import localbackend.SampleData;

public class FirebaseFirestore {
    private static volatile FirebaseFirestore instance;

    static {
        SampleData.onReset(() -> instance = null);
    }

    /** collection -> document id -> fields: on the server, and as this client last fetched them. */
    final Map<String, Map<String, Map<String, Object>>> server = new TreeMap<>();
    final Map<String, Map<String, Map<String, Object>>> cache = new TreeMap<>();
    /** Snapshot listeners: each re-runs its query on the main thread and reports a change. */
    final List<Runnable> listeners = new ArrayList<>();
    final Handler main = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    private FirebaseFirestore(JSONObject data) {
        server.putAll((Map<String, Map<String, Map<String, Object>>>) Beans.fromJson(data == null ? new JSONObject() : data, true));
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore(SampleData.root().optJSONObject("firestore"));
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Keeps what this client fetched, for reads from Source.CACHE. */
    void fetched(String collection, Map<String, Map<String, Object>> documents) {
        cache.computeIfAbsent(collection, k -> new TreeMap<>()).putAll(documents);
    }
}
