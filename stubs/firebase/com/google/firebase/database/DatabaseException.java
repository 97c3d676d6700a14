// Stands in for the Firebase client (Realtime Database): its unchecked exception.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
