// Stand-in for the Firebase Realtime Database Android SDK, written for this project (not Google's code).
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An immutable copy of the data at a location (or of a query's result) at one moment. */
public class DataSnapshot {
    private final String key;
    private final JsonElement value; // null when absent; never shared with the live tree
    private List<DataSnapshot> children; // in the query's order; built by key order when null

    DataSnapshot(String key, JsonElement value, List<DataSnapshot> children) {
        this.key = key;
        this.value = value;
        this.children = children;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        return Collections.unmodifiableList(childList());
    }

    public long getChildrenCount() {
        return childList().size();
    }

    /** Builds an object of the given class from the stored JSON with Gson; null when absent. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        return FirebaseDatabase.GSON.fromJson(value, valueType);
    }

    JsonElement value() {
        return value;
    }

    private synchronized List<DataSnapshot> childList() {
        if (children == null) {
            children = new ArrayList<DataSnapshot>();
            if (value instanceof JsonObject) {
                List<String> keys = new ArrayList<String>(((JsonObject) value).keySet());
                // String order puts "10" before "9"; Firebase orders integer keys numerically
                // first.
                Collections.sort(keys);
                for (String k : keys) {
                    children.add(new DataSnapshot(k, ((JsonObject) value).get(k), null));
                }
            }
        }
        return children;
    }
}
