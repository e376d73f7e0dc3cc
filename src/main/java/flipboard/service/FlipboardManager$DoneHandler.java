/*
 * moveMagazine hands its request's success, or failure message, to exactly one of these.
 */
package flipboard.service;

/**
 * Told once a request to the server succeeded or failed.
 */
public interface FlipboardManager$DoneHandler {
    void onSuccess();

    void onError(String errorMessage);
}
