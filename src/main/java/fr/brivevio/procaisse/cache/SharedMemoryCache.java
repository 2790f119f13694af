package fr.brivevio.procaisse.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept in memory for the whole application (permissions of the users...).
 */
public class SharedMemoryCache {

    private static final SharedMemoryCache INSTANCE = new SharedMemoryCache();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static SharedMemoryCache getInstance() {
        return INSTANCE;
    }

    public static String makeKey(String prefix, String id) {
        return prefix + id;
    }

    public void remove(String key) {
        values.remove(key);
    }
}
