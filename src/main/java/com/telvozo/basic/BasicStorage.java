package com.telvozo.basic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Application-wide cache of values loaded from the database.
 */
public class BasicStorage {

    private static final Map<String, Object> STORAGE = new ConcurrentHashMap<>();

    public static void remove(String key) {
        STORAGE.remove(key);
    }
}
