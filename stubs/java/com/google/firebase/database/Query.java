// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served): a
// hosted JSON tree. Plain: this one keeps the tree in memory for the running process (values are
// turned into JSON with Gson, as the service stores them as JSON). A location, or its
// children filtered by the value of one child.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final String[] path;
    private final String orderByChild;
    private final String equalTo;

    Query(FirebaseDatabase database, String[] path, String orderByChild, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path, equalTo);
    }

    /** Keeps the children whose ordering child holds this value. */
    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, value);
    }

    /** Reads once; the listener is called on the main thread, as the SDK calls it. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot;
        synchronized (database) {
            snapshot = new DataSnapshot(path.length == 0 ? null : path[path.length - 1], read());
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    private JsonElement read() {
        JsonElement node = database.root;
        for (String segment : path) {
            if (!(node instanceof JsonObject)) {
                return null;
            }
            node = ((JsonObject) node).get(segment);
        }
        if (node == null || orderByChild == null || !(node instanceof JsonObject)) {
            return node == null ? null : node.deepCopy();
        }
        JsonObject matches = new JsonObject();
        for (Map.Entry<String, JsonElement> child : ((JsonObject) node).entrySet()) {
            JsonElement field = child.getValue() instanceof JsonObject
                    ? ((JsonObject) child.getValue()).get(orderByChild) : null;
            boolean keep = equalTo == null
                    || field != null && field.isJsonPrimitive() && equalTo.equals(field.getAsString());
            if (keep) {
                matches.add(child.getKey(), child.getValue().deepCopy());
            }
        }
        return matches.size() == 0 ? null : matches;
    }
}
