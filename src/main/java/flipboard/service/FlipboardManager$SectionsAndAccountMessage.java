/*
 * processLoginResult sends ACCOUNT_CREATED or ACCOUNT_UPDATED, depending on whether an account
 * existed before the login.
 */
package flipboard.service;

/**
 * Sent to the manager's observers when the table of contents was built or the account changed.
 */
public enum FlipboardManager$SectionsAndAccountMessage {
    TOC_SECTIONS_CREATED,
    FLIPBOARD_ACCOUNT_CREATED,
    FLIPBOARD_ACCOUNT_UPDATED
}
