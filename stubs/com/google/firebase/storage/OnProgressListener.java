// Stand-in for the Firebase Storage Android SDK, written for this project (not Google's code).
package com.google.firebase.storage;

/** Told how far an upload has come. */
public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
