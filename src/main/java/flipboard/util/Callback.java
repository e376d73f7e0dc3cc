package flipboard.util;

/**
 * A one-shot result handler. Callers use either name, {@link #call} or {@link #onResult}, and each
 * hands on to the other, so an implementation overrides exactly one of them.
 */
public interface Callback<T> {
    default void call(T result) {
        onResult(result);
    }

    default void onResult(T result) {
        call(result);
    }
}
