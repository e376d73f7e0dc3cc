/*
 * The requests shown call these from the flap background thread, not the caller's.
 */
package flipboard.service;

import flipboard.model.FLObject;

/** Told the outcome of a request whose answer is a JSON object. */
public interface Flap$JSONResultObserver {
    void notifySuccess(FLObject result);

    void notifyFailure(String message);
}
