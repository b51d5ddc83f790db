/*
 * Stand-in for Firebase Realtime Database (its server can't be had here): one JSON tree kept in
 * this process, written with Gson. Listeners get the value at their path on the main looper when
 * they are added and, for value listeners, again after each write that changes it.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    /**
     * The tree is held only in this process's memory, so data is lost when the process ends and is
     * never shared with other devices, unlike Firebase's server.
     */
    private final JsonObject root = new JsonObject();
    private final List<List<String>> listenerPaths = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized void listen(List<String> path, ValueEventListener listener, boolean keep) {
        if (keep) {
            listenerPaths.add(path);
            listeners.add(listener);
        }
        deliver(listener, read(path));
    }

    synchronized void unlisten(ValueEventListener listener) {
        int i = listeners.indexOf(listener);
        if (i >= 0) {
            listenerPaths.remove(i);
            listeners.remove(i);
        }
    }

    synchronized void write(List<String> path, Object value) {
        List<JsonElement> before = new ArrayList<>();
        for (List<String> listenerPath : listenerPaths) {
            before.add(read(listenerPath));
        }
        // Gson reads every non-transient field, unlike Firebase's mapper, which uses public fields
        // and getters.
        JsonElement element = value == null ? null : GSON.toJsonTree(value);
        if (path.isEmpty()) {
            for (String key : new ArrayList<>(root.keySet())) {
                root.remove(key);
            }
            if (element != null && element.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    root.add(entry.getKey(), entry.getValue());
                }
            }
        } else {
            JsonObject parent = root;
            for (String key : path.subList(0, path.size() - 1)) {
                JsonElement child = parent.get(key);
                if (child == null || !child.isJsonObject()) {
                    child = new JsonObject();
                    parent.add(key, child);
                }
                parent = child.getAsJsonObject();
            }
            // Keys are not checked here; Firebase rejects paths containing '.', '#', '$', '[' or
            // ']'.
            String last = path.get(path.size() - 1);
            if (element == null || element.isJsonNull()) {
                parent.remove(last);
            } else {
                parent.add(last, element);
            }
        }
        prune(root);
        for (int i = 0; i < listeners.size(); i++) {
            JsonElement after = read(listenerPaths.get(i));
            if (after == null ? before.get(i) != null : !after.equals(before.get(i))) {
                deliver(listeners.get(i), after);
            }
        }
    }

    /** A copy of the value at the path, or null where there is none. */
    private JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (!node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
            if (node == null) {
                return null;
            }
        }
        if (node.isJsonNull() || (node.isJsonObject() && node.getAsJsonObject().size() == 0)) {
            return null;
        }
        return node.deepCopy();
    }

    /** Drops the objects left empty, as a node with no children does not exist. Returns whether the node is empty. */
    private static boolean prune(JsonObject node) {
        for (String key : new ArrayList<>(node.keySet())) {
            JsonElement child = node.get(key);
            if (child.isJsonNull() || (child.isJsonObject() && prune(child.getAsJsonObject()))) {
                node.remove(key);
            }
        }
        return node.size() == 0;
    }

    private void deliver(final ValueEventListener listener, JsonElement value) {
        final DataSnapshot snapshot = new DataSnapshot(value);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
