package com.dorderel.sensairy.model;

import java.util.HashMap;

/**
 * In-memory tyre names of the vehicle being paired, keyed by tyre id.
 */
public class TireCache {

    private static TireCache instance;

    private final HashMap<Integer, String> tireNames = new HashMap<>();

    private TireCache() {
    }

    public static synchronized TireCache getInstance() {
        if (instance == null) {
            instance = new TireCache();
        }
        return instance;
    }

    // Replaces the cached names with a copy of the given ones.
    public void setTireNames(HashMap<Integer, String> names) {
        tireNames.clear();
        if (names != null) {
            tireNames.putAll(names);
        }
    }
}
