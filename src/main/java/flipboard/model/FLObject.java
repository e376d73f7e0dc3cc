/*
 * A string-keyed map that keeps insertion order and adds typed getters. The getters cast the
 * stored value or return a default when the key is absent or maps to null. Constructors copy
 * another map, take alternating key/value arguments, or copy non-null entries from an Android
 * Bundle. getString and toString render non-string values as JSON text.
 */
package flipboard.model;

import android.os.Bundle;

import flipboard.json.JsonSerializationWrapper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FLObject extends LinkedHashMap<String, Object> {

    public FLObject(FLObject src) {
        super(src);
    }

    public FLObject(Map src) {
        super(src);
    }

    public FLObject() {
    }

    public FLObject(Object... pairs) {
        // Arguments alternate key then value, so ("a", 1, "b", 2) stores a→1 and b→2. The count
        // must be even and every key must be a String, or the index or the cast throws.
        for (int i = 0; i < pairs.length; i += 2) {
            this.set((String) pairs[i], pairs[i + 1]);
        }
    }

    public FLObject(Bundle bundle) {
        for (String key : bundle.keySet()) {
            // Null keys and null values from the bundle are skipped, so has() is false for them
            // afterwards.
            if (key != null) {
                Object val = bundle.get(key);
                if (val != null) {
                    this.set(key, val);
                }
            }
        }
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        String retVal = defaultValue;
        Object val = get(key);
        if (val != null) {
            if (val instanceof String) {
                retVal = (String) val;
            } else {
                // A non-string value, such as the number 5 or a nested map, comes back as its JSON
                // text instead of failing a cast.
                retVal = JsonSerializationWrapper.toJson(val);
            }
        }
        return retVal;
    }

    public boolean has(String key) {
        return containsKey(key);
    }

    public FLObject getObject(String key) {
        FLObject retVal = null;
        // The stored value must be a Map, or the cast throws. The result is a new FLObject with
        // the same entries, so adding or removing its top-level keys does not change the stored
        // map.
        Map map = (Map) this.get(key);
        if (map != null) {
            retVal = new FLObject(map);
        }
        return retVal;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // A present key must hold a non-null Boolean; the default applies only when the key is
        // absent.
        return has(key) ? (Boolean) get(key) : defaultValue;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public void set(String key, Object value) {
        put(key, value);
    }

    public void set(String key, FLObject value) {
        put(key, value);
    }

    public void set(String key, String value) {
        put(key, value);
    }

    public List<Map> getList(String key) {
        return (List<Map>) get(key);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        int retVal = defaultValue;
        // Any Number subtype is narrowed, so a stored Double 3.7 gives 3; a non-numeric value
        // makes the cast throw.
        Number number = (Number) get(key);
        if (number != null) {
            retVal = number.intValue();
        }
        return retVal;
    }

    public long getLong(String key, long defaultValue) {
        long retVal = defaultValue;
        Number number = (Number) get(key);
        if (number != null) {
            retVal = number.longValue();
        }
        return retVal;
    }

    public float getFloat(String key, float defaultValue) {
        float retVal = defaultValue;
        Number number = (Number) get(key);
        if (number != null) {
            retVal = number.floatValue();
        }
        return retVal;
    }

    @Override
    public String toString() {
        return JsonSerializationWrapper.toJson(this);
    }
}
