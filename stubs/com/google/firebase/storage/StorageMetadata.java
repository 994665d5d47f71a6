// Stand-in for the Firebase Storage Android SDK, written for this project (not Google's code).
package com.google.firebase.storage;

import android.net.Uri;

/** Metadata of a stored file; only its download URL (a file:// Uri on this machine). */
public class StorageMetadata {
    private final Uri downloadUrl;

    StorageMetadata(Uri downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Uri getDownloadUrl() {
        return downloadUrl;
    }
}
