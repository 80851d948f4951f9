// Stand-in for Firebase Storage's StorageReference: an object path; getBytes, putBytes, and a download URL that is a
// file: Uri of a copy of the object in the temp folder (loadable by Glide).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /**
     * Only leading and trailing slashes are trimmed, so "a//b" keeps its empty segment; Firebase
     * also collapses repeated slashes inside the path.
     */
    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes = stored();
        if (bytes == null) return Tasks.forException(notFound());
        if (bytes.length > maxDownloadSizeBytes) {
            return Tasks.forException(new StorageException("The maximum allowed size was exceeded for " + path));
        }
        return Tasks.forResult(bytes.clone());
    }

    /**
     * The bytes are stored before putBytes returns and the task is already successful; a real
     * upload runs in the background and can fail, pause or be cancelled.
     */
    public UploadTask putBytes(byte[] bytes) {
        synchronized (storage) {
            storage.objects.put(path, bytes.clone());
        }
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
    }

    public Task<Uri> getDownloadUrl() {
        byte[] bytes = stored();
        if (bytes == null) return Tasks.forException(notFound());
        try {
            File file = new File(new File(System.getProperty("java.io.tmpdir"), "localbackend-storage"), path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return Tasks.forResult(Uri.fromFile(file));
        } catch (IOException e) {
            return Tasks.forException(new StorageException(e.getMessage()));
        }
    }

    private byte[] stored() {
        synchronized (storage) {
            return storage.objects.get(path);
        }
    }

    private StorageException notFound() {
        return new StorageException("Object does not exist at location: " + path);
    }
}
