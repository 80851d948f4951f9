// Stand-in for Firebase Cloud Functions' client: callables run in-process against the Realtime Database stand-in.
package com.google.firebase.functions;

public class FirebaseFunctions {
    private static final FirebaseFunctions instance = new FirebaseFunctions();

    public static FirebaseFunctions getInstance() {
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
