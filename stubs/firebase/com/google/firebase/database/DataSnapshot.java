// Stands in for the Firebase client (Realtime Database): an unchanging view of one node of the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value; // shared with the tree, which is never changed in place

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.get(value, FirebaseDatabase.join("", path)));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(e.getValue()));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(value, valueType);
    }

    /** Converts a stored value the way the app reads it: numbers to Long, Integer or Double, else as stored. */
    static <T> T convert(Object value, Class<T> type) {
        if (value == null) return null;
        if (type == Long.class && value instanceof Number) return type.cast(((Number) value).longValue());
        if (type == Integer.class && value instanceof Number) return type.cast(((Number) value).intValue());
        if (type == Double.class && value instanceof Number) return type.cast(((Number) value).doubleValue());
        // Any other type must already match what is stored. The real client would map a stored map
        // onto a bean class, which throws here instead.
        if (type.isInstance(value)) return type.cast(FirebaseDatabase.normalize(value));
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to "
                + type.getSimpleName());
    }
}
