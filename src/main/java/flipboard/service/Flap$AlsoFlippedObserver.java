/*
 * Receives either the result of an also-flipped request or a failure message.
 */
package flipboard.service;

/** Told the items flipped by others who flipped the same item (an AlsoFlippedResult). */
public interface Flap$AlsoFlippedObserver {
    void notifySuccess(Object result);

    void notifyFailure(String message);
}
