// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served): a
// hosted JSON tree. Plain: this one keeps the tree in memory for the running process (values are
// turned into JSON with Gson, as the service stores them as JSON). The database.
package com.google.firebase.database;

import com.google.gson.JsonObject;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final JsonObject root = new JsonObject();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The service keeps a local copy on disk; this in-memory tree has nothing to turn on. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
