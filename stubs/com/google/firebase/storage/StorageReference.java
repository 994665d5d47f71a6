// Stand-in for the Firebase Storage Android SDK, written for this project (not Google's code).
package com.google.firebase.storage;

import java.io.File;

/** A path in the bucket, e.g. "images/<uuid>". */
public class StorageReference {
    private final String path; // no leading or trailing "/"; "" for the root

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        StringBuilder sb = new StringBuilder(path);
        // An empty childPath gives this same path here; Firebase throws IllegalArgumentException.
        for (String seg : childPath.split("/")) {
            if (seg.length() > 0) {
                sb.append(sb.length() > 0 ? "/" : "").append(seg);
            }
        }
        return new StorageReference(sb.toString());
    }

    /** Writes the bytes to ${java.io.tmpdir}/firebase-storage/<path>; listeners are told later. */
    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(new File(FirebaseStorage.baseDir(), path), bytes);
    }
}
