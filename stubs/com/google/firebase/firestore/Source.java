// Stand-in for Firebase Firestore's Source: where a get() reads from (this client's cache or the server).
package com.google.firebase.firestore;

public enum Source {
    DEFAULT, SERVER, CACHE
}
