// Stand-in for Firebase Firestore's ListenerRegistration: detaches a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
