// Stand-in for Google Play services' GoogleSignInAccount; this project's own stand-in, not Google's code.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** The signed-in Google account: email, display name and photo. */
public final class GoogleSignInAccount {
    /** String extras the account chooser's answer Intent carries. */
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";

    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String email, String displayName, Uri photoUrl) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The profile photo, or null when the account has none. */
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
