package flipboard.service;

/**
 * A {@link Flap$JSONResultObserver} that is also told when its request was cancelled; by default it
 * ignores that.
 */
public interface Flap$CancellableJSONResultObserver extends Flap$JSONResultObserver {
    default void onCancelled() {
    }
}
