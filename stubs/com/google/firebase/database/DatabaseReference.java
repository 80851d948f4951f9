// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the stand-in's tree; setValue stores the
// app's objects by their properties (whole numbers as Long, ServerValue.TIMESTAMP as the write time); push() makes
// unique keys that sort by creation time.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import localbackend.Beans;

public class DatabaseReference extends Query {
    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long pushCounter = new Random().nextLong() >>> 24;

    DatabaseReference(FirebaseDatabase db, String[] path) {
        super(db, path, null, 0, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> more = new ArrayList<>(Arrays.asList(path));
        for (String key : pathString.split("/")) if (!key.isEmpty()) more.add(key);
        return new DatabaseReference(db, more.toArray(new String[0]));
    }

    /** A child with a new key: 8 characters of the time, then 12 of a counter, so later keys sort after. */
    public DatabaseReference push() {
        StringBuilder key = new StringBuilder();
        synchronized (DatabaseReference.class) {
            appendKeyChars(key, System.currentTimeMillis(), 8);
            appendKeyChars(key, ++pushCounter, 12);
        }
        return child(key.toString());
    }

    private static void appendKeyChars(StringBuilder key, long value, int count) {
        char[] chars = new char[count];
        for (int i = count - 1; i >= 0; i--, value >>>= 6) chars[i] = KEY_CHARS.charAt((int) (value & 63));
        key.append(chars);
    }

    public String getKey() {
        return key();
    }

    public Task<Void> setValue(Object value) {
        db.set(path, Beans.plain(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
