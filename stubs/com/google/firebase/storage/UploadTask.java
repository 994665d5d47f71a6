// Stand-in for the Firebase Storage Android SDK, written for this project (not Google's code).
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An upload whose file is written when the task is created. Later, on the main thread, the
 * progress listeners and then the success listeners are called, or the failure listeners with
 * the IOException. The app adds its listeners right after putBytes returns.
 */
public class UploadTask {

    /** The finished upload: its metadata and byte counts. */
    public static class TaskSnapshot {
        private final StorageMetadata metadata;
        private final long bytes;

        TaskSnapshot(StorageMetadata metadata, long bytes) {
            this.metadata = metadata;
            this.bytes = bytes;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }
    }

    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners =
            new ArrayList<OnSuccessListener<? super TaskSnapshot>>();
    private final List<OnFailureListener> failureListeners = new ArrayList<OnFailureListener>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners =
            new ArrayList<OnProgressListener<? super TaskSnapshot>>();
    private TaskSnapshot result;
    private IOException error;

    UploadTask(File file, byte[] bytes) {
        // Writes on the caller's thread before putBytes returns; Firebase uploads in the
        // background.
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create directory " + dir);
            }
            Files.write(file.toPath(), bytes);
            result = new TaskSnapshot(new StorageMetadata(Uri.fromFile(file)), bytes.length);
        } catch (IOException e) {
            error = e;
        }
        // Listeners added after this runs are never called, unlike a Firebase task, which calls
        // late listeners at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                drain();
            }
        });
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    /** Calls the progress listeners then the success listeners, or the failure listeners. */
    private void drain() {
        if (error != null) {
            for (OnFailureListener l : failureListeners) {
                l.onFailure(error);
            }
            return;
        }
        for (OnProgressListener<? super TaskSnapshot> l : progressListeners) {
            l.onProgress(result);
        }
        for (OnSuccessListener<? super TaskSnapshot> l : successListeners) {
            l.onSuccess(result);
        }
    }
}
