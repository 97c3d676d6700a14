// Stands in for the Firebase client (Realtime Database): a path into a FirebaseDatabase's in-memory tree.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path; // keys joined by "/", "" for the root

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.join(path, pathString));
    }

    /**
     * Applies the write at once and returns nothing. The real setValue returns a Task that
     * completes when the server accepts the write.
     */
    public void setValue(Object value) {
        database.set(path, FirebaseDatabase.normalize(value));
    }

    public void runTransaction(Transaction.Handler handler) {
        database.transact(path, handler);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, listener, true);
    }
}
