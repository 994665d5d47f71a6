// Stand-in for the Firebase Realtime Database Android SDK, written for this project (not Google's code).
package com.google.firebase.database;

/** A failed read: a single read where setReadable refused reads. */
public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
