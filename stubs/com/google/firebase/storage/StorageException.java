// Stand-in for Firebase Storage's StorageException: a failed read or upload.
package com.google.firebase.storage;

public class StorageException extends Exception {
    public StorageException(String message) {
        super(message);
    }
}
