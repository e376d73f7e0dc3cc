/*
 * Adapts a Jackson MappingIterator to JsonIterator by forwarding each call unchanged, so the
 * values, their order and any exceptions are Jackson's own.
 */
package flipboard.json;

import com.fasterxml.jackson.databind.MappingIterator;

import java.io.IOException;

/**
 * A JsonIterator over Jackson's reader of a value sequence.
 */
public class JsonIterator$JsonIteratorImpl<T> implements JsonIterator<T> {
    private final MappingIterator<T> iterator;

    public JsonIterator$JsonIteratorImpl(MappingIterator<T> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public T next() {
        return iterator.next();
    }

    @Override
    public void close() throws IOException {
        // Closes Jackson's parser, which releases the input it reads from; do it when done, even
        // if reading stopped early.
        iterator.close();
    }
}
