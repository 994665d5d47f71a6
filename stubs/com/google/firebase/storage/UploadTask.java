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
 * the IOException. A listener added after that is called on its own, also later.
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
    private boolean done;
    private final Runnable drainer = new Runnable() {
        @Override
        public void run() {
            drain();
        }
    };

    UploadTask(File file, byte[] bytes) {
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
        post(drainer);
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        synchronized (this) {
            successListeners.add(listener);
        }
        return afterAdd();
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            failureListeners.add(listener);
        }
        return afterAdd();
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        synchronized (this) {
            progressListeners.add(listener);
        }
        return afterAdd();
    }

    private UploadTask afterAdd() {
        if (isDone()) {
            post(drainer); // the upload already finished: tell the new listener later
        }
        return this;
    }

    private synchronized boolean isDone() {
        return done;
    }

    /** Calls (once) every listener not yet called: progress then success, or failure. */
    private void drain() {
        List<OnSuccessListener<? super TaskSnapshot>> success;
        List<OnFailureListener> failure;
        List<OnProgressListener<? super TaskSnapshot>> progress;
        synchronized (this) {
            done = true;
            success = new ArrayList<OnSuccessListener<? super TaskSnapshot>>(successListeners);
            failure = new ArrayList<OnFailureListener>(failureListeners);
            progress = new ArrayList<OnProgressListener<? super TaskSnapshot>>(progressListeners);
            successListeners.clear();
            failureListeners.clear();
            progressListeners.clear();
        }
        if (error != null) {
            for (OnFailureListener l : failure) {
                l.onFailure(error);
            }
            return;
        }
        for (OnProgressListener<? super TaskSnapshot> l : progress) {
            l.onProgress(result);
        }
        for (OnSuccessListener<? super TaskSnapshot> l : success) {
            l.onSuccess(result);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
