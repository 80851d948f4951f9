// Stand-in for Firebase Realtime Database's Query: orderByChild, limitToFirst and startAt computed over the
// stand-in's tree; value and child listeners are called on the main thread, first with what is there, then on every
// change a write makes to their result.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Unlike the real client, a limit of 0 or less means no limit here, where limitToFirst rejects it,
 * and every listener run recomputes the query from the whole in-memory tree.
 */
public class Query {
    final FirebaseDatabase db;
    final String[] path;
    private final String orderBy;
    private final int limit;
    private final Double start;

    Query(FirebaseDatabase db, String[] path, String orderBy, int limit, Double start) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
        this.start = start;
    }

    public Query orderByChild(String path) {
        return new Query(db, this.path, path, limit, start);
    }

    public Query limitToFirst(int limit) {
        return new Query(db, path, orderBy, limit, start);
    }

    public Query startAt(double value) {
        return new Query(db, path, orderBy, limit, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.main.post(new Registration(listener, true));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        register(listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        register(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        unregister(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        unregister(listener);
    }

    private void register(Object listener) {
        Registration registration = new Registration(listener, false);
        synchronized (db) {
            db.registrations.add(registration);
        }
        db.main.post(registration);
    }

    /**
     * Removes the listener from every query of this database it was added to, not only from this
     * one as in the real client.
     */
    private void unregister(Object listener) {
        synchronized (db) {
            db.registrations.removeIf(registration -> registration.listener == listener);
        }
    }

    String key() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** The query's result: the node, or its children ordered, filtered and limited (null when none). */
    @SuppressWarnings("unchecked")
    private Object result() {
        Object node = db.get(path);
        if (orderBy == null && limit == 0 && start == null || !(node instanceof Map)) return node;
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderBy != null) children.sort((a, b) -> compare(orderValue(a.getValue()), orderValue(b.getValue())));
        Map<String, Object> found = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            if (limit > 0 && found.size() == limit) break;
            if (start == null || compare(orderValue(child.getValue()), start) >= 0) found.put(child.getKey(), child.getValue());
        }
        return found.isEmpty() ? null : found;
    }

    private Object orderValue(Object child) {
        return orderBy != null && child instanceof Map ? ((Map<?, ?>) child).get(orderBy) : null;
    }

    /** The database's order: missing, false, true, numbers, strings, objects. */
    private static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) return rank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        return 0;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }

    /** One listener: run on the main thread, it reports what changed since it last reported. */
    final class Registration implements Runnable {
        final Object listener;
        private final boolean once;
        private Object last;
        private boolean reported;

        Registration(Object listener, boolean once) {
            this.listener = listener;
            this.once = once;
        }

        @Override
        public void run() {
            Object value;
            Object before;
            synchronized (db) {
                if (!once && !db.registrations.contains(this)) return;
                value = result();
                before = last;
                if (reported && Objects.equals(value, before)) return;
                last = value;
                reported = true;
            }
            if (listener instanceof ValueEventListener) {
                ((ValueEventListener) listener).onDataChange(new DataSnapshot(key(), value));
                return;
            }
            ChildEventListener children = (ChildEventListener) listener;
            Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
            Map<?, ?> now = value instanceof Map ? (Map<?, ?>) value : Collections.emptyMap();
            for (Map.Entry<?, ?> child : old.entrySet()) {
                if (!now.containsKey(child.getKey())) children.onChildRemoved(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
            String previous = null;
            for (Map.Entry<?, ?> child : now.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot((String) child.getKey(), child.getValue());
                // The stub never calls onChildMoved, even when a write reorders a child, while the
                // real client reports such moves.
                if (!old.containsKey(child.getKey())) children.onChildAdded(snapshot, previous);
                else if (!child.getValue().equals(old.get(child.getKey()))) children.onChildChanged(snapshot, previous);
                previous = (String) child.getKey();
            }
        }
    }
}
