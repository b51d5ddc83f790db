/* Stand-in for Firebase Realtime Database's DatabaseError: the in-process tree never cancels a listener. */
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() {
    }
}
