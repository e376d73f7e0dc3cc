/*
 * UserStateRequest and DefaultSectionsRequest report their parsed answers through it.
 */
package flipboard.service;

/** Told the outcome of a request whose answer is parsed into a T. */
public interface Flap$TypedResultObserver<T> {
    void notifySuccess(T result);

    void notifyFailure(String message);
}
