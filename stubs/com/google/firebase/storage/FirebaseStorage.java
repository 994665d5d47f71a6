// Stand-in for the Firebase Storage Android SDK, written for this project (not Google's code).
package com.google.firebase.storage;

import java.io.File;

/**
 * Storage kept as real files under ${java.io.tmpdir}/firebase-storage/, so download URLs are
 * file:// Uris that can be loaded on this machine.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference("");
    }

    static File baseDir() {
        return new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
    }
}
