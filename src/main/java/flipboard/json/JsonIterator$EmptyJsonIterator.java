/*
 * Stands for a sequence with no values: hasNext is always false, next always throws, and close has
 * nothing to release.
 */
package flipboard.json;

import java.util.NoSuchElementException;

/**
 * A JsonIterator with no values, for input that could not be read.
 */
public class JsonIterator$EmptyJsonIterator<T> implements JsonIterator<T> {
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public T next() {
        throw new NoSuchElementException();
    }

    @Override
    public void close() {
    }
}
