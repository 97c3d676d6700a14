// Stands in for the Firebase client (Realtime Database): an error; here only a transaction handler that throws
// (or returns null) produces one.
package com.google.firebase.database;

public class DatabaseError {
    /**
     * Only a message is kept. The real class also carries an error code and details, with getters
     * for each.
     */
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
