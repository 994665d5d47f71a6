// Stand-in for the Firebase Realtime Database Android SDK, written for this project (not Google's code).
package com.google.firebase.database;

/** A location in the in-memory tree; reading it as a Query gives its children ordered by key. */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String[] path) {
        super(db, path);
    }

    /** A location below this one; the path may contain "/". */
    public DatabaseReference child(String childPath) {
        String[] more = FirebaseDatabase.split(childPath);
        String[] all = new String[path.length + more.length];
        System.arraycopy(path, 0, all, 0, path.length);
        System.arraycopy(more, 0, all, path.length, more.length);
        return new DatabaseReference(db, all);
    }

    /** A new child whose key sorts after every key pushed before in this process. */
    public DatabaseReference push() {
        return child(db.nextPushKey());
    }

    /** The last path segment, or null for the root. */
    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /**
     * Stores a String, number, Boolean or any object (by its fields, through Gson), replacing
     * what was here and creating the parents. null deletes the node.
     */
    public void setValue(Object value) {
        // Gson maps fields only; Firebase maps objects through getters and public fields.
        db.write(path, FirebaseDatabase.GSON.toJsonTree(value));
    }

    public void removeValue() {
        db.write(path, null);
    }
}
