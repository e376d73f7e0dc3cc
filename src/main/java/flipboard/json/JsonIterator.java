/*
 * Joins Iterator and Closeable so a JSON sequence can be read one value at a time and released
 * with try-with-resources.
 */
package flipboard.json;

import java.io.Closeable;
import java.io.IOException;
import java.util.Iterator;

/**
 * Reads a sequence of JSON values one at a time. Close it to release the input.
 */
public interface JsonIterator<T> extends Iterator<T>, Closeable {
    @Override
    void close() throws IOException;
}
