package flipboard.persist;

import java.lang.reflect.Type;

/**
 * Stores values by key.
 */
public interface Persister {
    /** The value stored under the key, read as the given type, or null when there is none. */
    Object get(String key, Type type);

    /** Stores the value under the key; null removes it. */
    void put(String key, Object value);
}
