// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served): a
// hosted JSON tree. Plain: this one keeps the tree in memory for the running process (values are
// turned into JSON with Gson, as the service stores them as JSON). A location in the
// tree, where values are written.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference extends Query {

    private static final Gson GSON = new Gson();
    private static final AtomicLong PUSH_COUNTER = new AtomicLong();

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path, null, null);
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    public DatabaseReference child(String pathString) {
        List<String> segments = new ArrayList<>(Arrays.asList(path));
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return new DatabaseReference(database, segments.toArray(new String[0]));
    }

    /** A child with a new unique key that sorts after earlier ones (time, then a counter). */
    public DatabaseReference push() {
        String key = String.format("-%013d%07d", System.currentTimeMillis(), PUSH_COUNTER.getAndIncrement() % 10000000);
        return child(key);
    }

    public void setValue(Object value) {
        synchronized (database) {
            write(path, value == null ? null : GSON.toJsonTree(value));
        }
    }

    /** Writes each value at its path relative to this location. */
    public void updateChildren(Map<String, Object> update) {
        synchronized (database) {
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                String[] target = child(entry.getKey()).path;
                write(target, entry.getValue() == null ? null : GSON.toJsonTree(entry.getValue()));
            }
        }
    }

    private void write(String[] target, JsonElement value) {
        if (target.length == 0) {
            return; // replacing the whole tree is not something the code does
        }
        JsonObject node = database.root;
        for (int i = 0; i < target.length - 1; i++) {
            JsonElement next = node.get(target[i]);
            if (!(next instanceof JsonObject)) {
                if (value == null) {
                    return;
                }
                next = new JsonObject();
                node.add(target[i], next);
            }
            node = (JsonObject) next;
        }
        if (value == null || value.isJsonNull()) {
            node.remove(target[target.length - 1]);
        } else {
            node.add(target[target.length - 1], value);
        }
    }
}
