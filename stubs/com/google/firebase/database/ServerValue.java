// Stand-in for Firebase Realtime Database's ServerValue: TIMESTAMP is a placeholder that the stand-in replaces with
// the write time in epoch milliseconds.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
