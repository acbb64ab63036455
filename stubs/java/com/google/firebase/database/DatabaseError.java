// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served): a
// hosted JSON tree. Plain: this one keeps the tree in memory for the running process (values are
// turned into JSON with Gson, as the service stores them as JSON). Why a read was
// cancelled; the in-memory tree never cancels one.
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
