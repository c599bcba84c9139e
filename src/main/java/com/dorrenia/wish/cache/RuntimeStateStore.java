package com.dorrenia.wish.cache;

import java.util.HashMap;
import java.util.UUID;

/**
 * Keeps large state, such as a loaded cart, in memory while a screen is saved and restored; the
 * saved state holds only its key. A key no longer resolves once its state is cleared or the
 * process ends.
 */
public class RuntimeStateStore {
    /**
     * One map for the whole process, so every screen shares the same keys.
     */
    private static RuntimeStateStore instance = new RuntimeStateStore();

    private HashMap<String, Object> states = new HashMap<>();

    public static RuntimeStateStore getInstance() {
        return instance;
    }

    public Object getState(String key) {
        // A null or unknown key gives null.
        return key == null ? null : this.states.get(key);
    }

    /**
     * Stores the state under the existing key, or a new one when that is null; returns the key.
     */
    public String storeState(Object state, String existingKey) {
        // Reusing the key overwrites the earlier state, so one screen keeps a single entry across
        // repeated saves.
        String key = existingKey != null ? existingKey : UUID.randomUUID().toString();
        this.states.put(key, state);
        return key;
    }

    public void clearState(String key) {
        if (key != null) {
            // A null key clears nothing.
            this.states.remove(key);
        }
    }
}
