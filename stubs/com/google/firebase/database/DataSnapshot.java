/* Stand-in for Firebase Realtime Database's DataSnapshot: a copy of the JSON at a path, read with Gson. */
package com.google.firebase.database;

import com.google.gson.JsonElement;

public final class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(value, valueType);
    }
}
