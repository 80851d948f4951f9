// Stand-in for Firebase Firestore's EventListener: told of a query's results and of every later change.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
