// Stand-in for the Firebase Realtime Database Android SDK, written for this project (not Google's code).
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An immutable view of the children of one location: ordered by key or by a child's value,
 * optionally filtered (equalTo / startAt / endAt) and limited. Each method returns a new Query.
 */
public class Query {
    final FirebaseDatabase db;
    final String[] path;
    private String[] orderBy;      // child path to order by; null orders by key
    private JsonElement start;     // null when not set (JsonNull stands for a null bound)
    private JsonElement end;
    private JsonElement equal;
    private int limit;             // 0 when not set
    private boolean fromLast;

    Query(FirebaseDatabase db, String[] path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.orderBy = orderBy;
        q.start = start;
        q.end = end;
        q.equal = equal;
        q.limit = limit;
        q.fromLast = fromLast;
        return q;
    }

    public Query orderByChild(String childPath) {
        Query q = copy();
        q.orderBy = FirebaseDatabase.split(childPath);
        return q;
    }

    public Query equalTo(String value) {
        Query q = copy();
        q.equal = bound(value);
        return q;
    }

    public Query startAt(String value) {
        Query q = copy();
        q.start = bound(value);
        return q;
    }

    public Query endAt(String value) {
        Query q = copy();
        q.end = bound(value);
        return q;
    }

    public Query limitToFirst(int n) {
        Query q = copy();
        // A limit of 0 or less means no limit here; Firebase throws IllegalArgumentException for a
        // non-positive limit.
        q.limit = n;
        q.fromLast = false;
        return q;
    }

    public Query limitToLast(int n) {
        Query q = copy();
        q.limit = n;
        q.fromLast = true;
        return q;
    }

    /**
     * Delivers one snapshot of the current result later, on the main thread; where reads are
     * refused, it delivers an error instead.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                if (db.readable(path)) {
                    listener.onDataChange(snapshot());
                } else {
                    listener.onCancelled(new DatabaseError("Permission denied"));
                }
            }
        });
    }

    /**
     * Delivers one snapshot later on the main thread, then a new one after every write that
     * changes this query's result.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Runnable watcher = new Runnable() {
            private boolean delivered;
            private JsonElement last;

            @Override
            public void run() {
                // This stub never calls onCancelled here, whereas Firebase cancels a value
                // listener when reads are refused.
                DataSnapshot snap = snapshot();
                JsonElement now = snap.value();
                if (!db.watching(this) || delivered && (now == null ? last == null : now.equals(last))) {
                    return;
                }
                delivered = true;
                last = now;
                listener.onDataChange(snap);
            }
        };
        db.addWatcher(watcher, listener);
        FirebaseDatabase.post(watcher);
        return listener;
    }

    /** Stops the deliveries to a listener that addValueEventListener added. */
    public void removeEventListener(ValueEventListener listener) {
        db.removeWatchers(listener);
    }

    private static JsonElement bound(String value) {
        return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value);
    }

    /** Computes the query's result from the current tree. */
    DataSnapshot snapshot() {
        String key = path.length == 0 ? null : path[path.length - 1];
        JsonElement node = db.read(path); // a private deep copy
        if (!(node instanceof JsonObject)) {
            return new DataSnapshot(key, node, new ArrayList<DataSnapshot>());
        }
        final JsonObject obj = (JsonObject) node;
        final Map<String, JsonElement> sortValue = new HashMap<String, JsonElement>();
        List<String> keys = new ArrayList<String>();
        for (String k : obj.keySet()) {
            // Keys order as plain strings here ("10" before "9"); Firebase puts keys that parse as
            // 32-bit integers first, in numeric order.
            JsonElement v = orderBy == null ? new JsonPrimitive(k) : FirebaseDatabase.find(obj.get(k), orderBy);
            if ((equal == null || compare(v, equal) == 0)
                    && (start == null || compare(v, start) >= 0)
                    && (end == null || compare(v, end) <= 0)) {
                keys.add(k);
                sortValue.put(k, v);
            }
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int c = Query.compare(sortValue.get(a), sortValue.get(b));
                return c != 0 ? c : a.compareTo(b);
            }
        });
        if (limit > 0 && keys.size() > limit) {
            keys = fromLast ? keys.subList(keys.size() - limit, keys.size()) : keys.subList(0, limit);
        }
        JsonObject result = new JsonObject();
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        for (String k : keys) {
            result.add(k, obj.get(k));
            children.add(new DataSnapshot(k, obj.get(k), null));
        }
        return new DataSnapshot(key, result.size() == 0 ? null : result, children);
    }

    /** null first, then booleans, numbers (numerically), strings, then objects. */
    static int compare(JsonElement a, JsonElement b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        switch (ra) {
            case 1:
                return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
            case 2:
                return a.getAsBigDecimal().compareTo(b.getAsBigDecimal());
            case 3:
                return a.getAsString().compareTo(b.getAsString());
            default:
                return 0;
        }
    }

    private static int rank(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            return p.isBoolean() ? 1 : p.isNumber() ? 2 : 3;
        }
        return 4;
    }
}
