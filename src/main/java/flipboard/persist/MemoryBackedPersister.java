/*
 * Wraps a Persister in a per-instance map, with all access under the instance lock. Once a key is
 * cached, values written to the backing persister by other code are not seen here.
 */
package flipboard.persist;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the values of another persister in memory: each key is read from it once, and every put
 * goes to both.
 */
public class MemoryBackedPersister implements Persister {
    private final Persister backing;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public MemoryBackedPersister(Persister backing) {
        this.backing = backing;
    }

    @Override
    public synchronized Object get(String key, Type type) {
        // containsKey rather than a null test, so a key the backing persister lacks is cached as
        // null and not read from it again.
        if (values.containsKey(key)) {
            return values.get(key);
        }
        Object value = backing.get(key, type);
        values.put(key, value);
        return value;
    }

    @Override
    public synchronized void put(String key, Object value) {
        values.put(key, value);
        backing.put(key, value);
    }
}
