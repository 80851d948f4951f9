// Stand-in for Firebase Firestore's Query: whereEqualTo, whereIn, whereGreaterThan and limit computed over the
// stand-in's documents (in document id order); get() from the server or from this client's cache, and snapshot
// listeners told of later writes.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import localbackend.Beans;

/**
 * Unlike Firestore, an integer and a double never match here: 1L does not equal 1.0 in
 * whereEqualTo, and whereGreaterThan needs both values of one class. A whereGreaterThan result is
 * also not put in that field's order, as Firestore puts it.
 */
public class Query {
    final FirebaseFirestore db;
    final String collection;
    private final List<Object[]> filters;
    private final long limit;

    Query(FirebaseFirestore db, String collection, List<Object[]> filters, long limit) {
        this.db = db;
        this.collection = collection;
        this.filters = filters;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", value);
    }

    public Query whereIn(String field, List<? extends Object> values) {
        return where(field, "in", values);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, ">", value);
    }

    public Query limit(long limit) {
        return new Query(db, collection, filters, limit);
    }

    private Query where(String field, String op, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, op, Beans.plain(value)});
        return new Query(db, collection, more, limit);
    }

    public Task<QuerySnapshot> get() {
        return get(Source.DEFAULT);
    }

    /** CACHE answers from the documents this client already fetched (empty when none match). */
    public Task<QuerySnapshot> get(Source source) {
        synchronized (db) {
            return Tasks.forResult(new QuerySnapshot(run(source != Source.CACHE)));
        }
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Object[] last = {null};
        Runnable[] check = {null};
        check[0] = () -> {
            Map<String, Map<String, Object>> found;
            synchronized (db) {
                if (!db.listeners.contains(check[0])) return;
                found = run(true);
                if (found.equals(last[0])) return;
                last[0] = found;
            }
            listener.onEvent(new QuerySnapshot(found), null);
        };
        synchronized (db) {
            db.listeners.add(check[0]);
        }
        db.main.post(check[0]);
        return () -> {
            synchronized (db) {
                db.listeners.remove(check[0]);
            }
        };
    }

    /** The matching documents, from the server (kept in the cache) or from the cache. */
    private Map<String, Map<String, Object>> run(boolean server) {
        Map<String, Map<String, Object>> found = new LinkedHashMap<>();
        Map<String, Map<String, Object>> documents = (server ? db.server : db.cache).get(collection);
        for (Map.Entry<String, Map<String, Object>> doc : (documents == null ? Collections.<String, Map<String, Object>>emptyMap() : documents).entrySet()) {
            if (limit > 0 && found.size() == limit) break;
            if (matches(doc.getValue())) found.put(doc.getKey(), doc.getValue());
        }
        if (server) db.fetched(collection, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private boolean matches(Map<String, Object> fields) {
        for (Object[] filter : filters) {
            Object value = fields.get((String) filter[0]);
            boolean ok;
            if ("==".equals(filter[1])) {
                ok = fields.containsKey((String) filter[0]) && Objects.equals(value, filter[2]);
            } else if ("in".equals(filter[1])) {
                ok = value != null && ((List<Object>) filter[2]).contains(value);
            } else {
                ok = value instanceof Comparable && filter[2] != null && value.getClass() == filter[2].getClass()
                        && ((Comparable<Object>) value).compareTo(filter[2]) > 0;
            }
            if (!ok) return false;
        }
        return true;
    }
}
