/*
 * login and createAccount pass one of these as the observer's message.
 */
package flipboard.service;

/**
 * The outcome of an email login, sent to the login observer.
 */
public enum FlipboardManager$LoginMessage {
    SUCCEEDED,
    FAILED,
    SWITCHAROO,
    CANCELED
}
