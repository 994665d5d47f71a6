// Stand-in for the Firebase Realtime Database Android SDK, written for this project (not Google's code).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One in-memory JSON tree per process. All access to the tree is synchronized on this object;
 * listener callbacks are posted to the main looper.
 */
public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static final String KEY_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"; // ascending ASCII
    private static FirebaseDatabase instance;

    private JsonElement root; // null when the database is empty
    private final Map<Runnable, ValueEventListener> watchers = new LinkedHashMap<Runnable, ValueEventListener>();
    private final Set<String> refused = new HashSet<String>();
    private long lastPushTime = -1;
    private long pushCounter;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /** A read rule: a single read at or below a refused path is cancelled, as a denying rule does. */
    public synchronized void setReadable(String path, boolean readable) {
        if (readable) {
            refused.remove(String.join("/", split(path)));
        } else {
            refused.add(String.join("/", split(path)));
        }
    }

    // ---- package-private helpers used by Query / DatabaseReference ----

    synchronized boolean readable(String[] path) {
        String where = String.join("/", path);
        for (String r : refused) {
            if (where.equals(r) || where.startsWith(r + "/")) {
                return false;
            }
        }
        return true;
    }

    static String[] split(String path) {
        List<String> segs = new ArrayList<String>();
        if (path != null) {
            for (String s : path.split("/")) {
                if (s.length() > 0) {
                    segs.add(s);
                }
            }
        }
        return segs.toArray(new String[0]);
    }

    /** A deep copy of the node at path, or null when absent. */
    synchronized JsonElement read(String[] path) {
        JsonElement node = find(root, path);
        return node == null ? null : node.deepCopy();
    }

    static JsonElement find(JsonElement node, String[] path) {
        for (String seg : path) {
            if (!(node instanceof JsonObject)) {
                return null;
            }
            node = ((JsonObject) node).get(seg);
        }
        return node;
    }

    /** Replaces the node at path with value (null deletes it); then schedules listener checks. */
    void write(String[] path, JsonElement value) {
        JsonElement clean = normalize(value);
        List<Runnable> toCheck;
        synchronized (this) {
            root = setAt(root, path, 0, clean);
            toCheck = new ArrayList<Runnable>(watchers.keySet());
        }
        for (Runnable w : toCheck) {
            post(w);
        }
    }

    private static JsonElement setAt(JsonElement node, String[] path, int i, JsonElement value) {
        if (i == path.length) {
            return value;
        }
        if (!(node instanceof JsonObject)) {
            if (value == null) {
                return node; // deleting below a leaf (or nothing) changes nothing
            }
            node = new JsonObject();
        }
        JsonObject obj = (JsonObject) node;
        JsonElement child = setAt(obj.get(path[i]), path, i + 1, value);
        if (child == null) {
            obj.remove(path[i]);
        } else {
            obj.add(path[i], child);
        }
        return obj.size() == 0 ? null : obj; // an empty object is no node
    }

    /** Drops JSON nulls and empty objects, as the real database does not store them. */
    private static JsonElement normalize(JsonElement e) {
        if (e == null || e instanceof JsonNull) {
            return null;
        }
        if (!(e instanceof JsonObject)) {
            return e.deepCopy();
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) {
            JsonElement c = normalize(en.getValue());
            if (c != null) {
                out.add(en.getKey(), c);
            }
        }
        return out.size() == 0 ? null : out;
    }

    synchronized void addWatcher(Runnable w, ValueEventListener listener) {
        watchers.put(w, listener);
    }

    synchronized boolean watching(Runnable w) {
        return watchers.containsKey(w);
    }

    synchronized void removeWatchers(ValueEventListener listener) {
        watchers.values().removeIf(l -> l == listener);
    }

    /** A 20-character key that sorts after every key returned before in this process. */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            pushCounter = 0;
        } else {
            pushCounter++; // same millisecond (or clock went back): keep the time, count up
        }
        // Unlike Firebase, whose last 12 characters are random, these count up from zero. Two
        // pushes in one millisecond end in "------------" and then "-----------0".
        return encode(lastPushTime, 8) + encode(pushCounter, 12);
    }

    private static String encode(long n, int width) {
        char[] out = new char[width];
        for (int i = width - 1; i >= 0; i--) {
            out[i] = KEY_CHARS.charAt((int) (n & 63));
            n >>>= 6;
        }
        return new String(out);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
