/*
 * Passes objects and files straight to JsonSerializationWrapper in both directions and holds no
 * state of its own, so every instance behaves the same.
 */
package flipboard.json;

import java.io.File;
import java.lang.reflect.Type;

/**
 * Writes objects to files as JSON and reads them back, for the persisters.
 */
public class FlipboardSerializer {
    public void write(Object value, File file) {
        JsonSerializationWrapper.writeToFile(value, file);
    }

    /** The value read from the file, or null when the file can't be read as that type. */
    public Object read(File file, Type type) {
        return JsonSerializationWrapper.fromFile(file, type);
    }
}
