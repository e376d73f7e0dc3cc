/*
 * A single-method handler that receives one result of type T.
 */
package flipboard.util;

/** A one-shot result handler. */
public interface Callback<T> {
    void call(T result);
}
