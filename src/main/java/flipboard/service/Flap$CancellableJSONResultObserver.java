/*
 * Adds a third outcome, cancellation, to the success and failure callbacks.
 */
package flipboard.service;

/** A {@link Flap$JSONResultObserver} that is also told when its request was cancelled. */
public interface Flap$CancellableJSONResultObserver extends Flap$JSONResultObserver {
    void notifyCancelled();
}
