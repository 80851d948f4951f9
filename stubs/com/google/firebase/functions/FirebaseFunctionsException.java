// Stand-in for Firebase Cloud Functions' FirebaseFunctionsException: a callable that failed.
package com.google.firebase.functions;

public class FirebaseFunctionsException extends Exception {
    public FirebaseFunctionsException(String message) {
        super(message);
    }
}
