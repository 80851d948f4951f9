// Stand-in for Firebase Realtime Database's DataSnapshot: a value read at a location (maps, Long, Double, String,
// Boolean); getValue(Class) fills a model class by field name.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localbackend.Beans;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return Beans.toObject(value, valueType, null);
    }

    public String getKey() {
        return key;
    }

    /** The children in the order of the query that read them (by key for a plain location). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }
}
