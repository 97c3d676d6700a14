// Stands in for the Firebase client (Realtime Database): one in-memory JSON-like tree per database URL in this
// process. Writes replace nodes copy-on-write, so snapshots share unchanged parts; events go to the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();
    private static Handler mainHandler;

    private Object root; // null, or a TreeMap<String, Object> of String, Boolean, Long, Double and such maps
    private final List<Object[]> listeners = new ArrayList<>(); // {String path, ValueEventListener}

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        if (url == null || !url.matches("https?://[^/?#]+/?")) {
            throw new DatabaseException("Specified Database URL '" + url
                    + "' is invalid. It should point to the root of a Firebase Database");
        }
        return INSTANCES.computeIfAbsent(url.replaceAll("/$", ""), k -> new FirebaseDatabase());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, "").child(path);
    }

    synchronized void listen(String path, ValueEventListener listener, boolean once) {
        if (!once) listeners.add(new Object[]{path, listener});
        post(listener, new DataSnapshot(get(root, path)));
    }

    /** Replaces the node at path (value already normalized; null removes it) and tells listeners whose value changed. */
    synchronized void set(String path, Object value) {
        Object oldRoot = root;
        root = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, value);
        for (Object[] l : listeners) {
            Object after = get(root, (String) l[0]);
            if (!Objects.equals(get(oldRoot, (String) l[0]), after)) {
                post((ValueEventListener) l[1], new DataSnapshot(after));
            }
        }
    }

    /** Runs the whole transaction under this database's lock, so no other write in the process interleaves. */
    void transact(String path, Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        DataSnapshot current;
        synchronized (this) {
            try {
                // The handler runs once, on the caller's thread, with the stored value. The real
                // client runs it on its own thread and may call it again, first with null when
                // nothing is cached.
                Transaction.Result result = handler.doTransaction(new MutableData(get(root, path)));
                if (result == null) throw new NullPointerException("Transaction returned null as result");
                if (result.success) {
                    set(path, result.value);
                    committed = true;
                }
            } catch (RuntimeException e) {
                error = new DatabaseError(e.toString());
            }
            current = new DataSnapshot(get(root, path));
        }
        DatabaseError finalError = error;
        boolean finalCommitted = committed;
        mainHandler().post(() -> handler.onComplete(finalError, finalCommitted, current));
    }

    /** Appends pathString's keys to base ("a/b"); rejects the characters the real client rejects. */
    static String join(String base, String pathString) {
        if (pathString == null || pathString.matches(".*[.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid Firebase Database path: " + pathString
                    + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        }
        StringBuilder joined = new StringBuilder(base);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) joined.append(joined.length() == 0 ? "" : "/").append(key);
        }
        return joined.toString();
    }

    static Object get(Object node, String path) {
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]);
        else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    /** Deep copy in stored form: whole numbers become Long, lists become maps keyed "0", "1", …, empty maps null. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.2e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof List) {
            Map<String, Object> byIndex = new HashMap<>();
            for (int i = 0; i < ((List<?>) value).size(); i++) byIndex.put(String.valueOf(i), ((List<?>) value).get(i));
            value = byIndex;
        }
        if (value instanceof Map) {
            TreeMap<String, Object> copy = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) copy.put(String.valueOf(e.getKey()), child);
            }
            return copy.isEmpty() ? null : copy;
        }
        // Beans and other objects are refused here. The real client would serialize a bean's
        // getters and public fields into a map.
        throw new DatabaseException("This stand-in stores null, String, Boolean, numbers, Map and List only, not "
                + value.getClass().getName());
    }

    private static void post(ValueEventListener listener, DataSnapshot snapshot) {
        mainHandler().post(() -> listener.onDataChange(snapshot));
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }
}
