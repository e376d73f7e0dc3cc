/*
 * Tells apart the two kinds of account that a local search result names.
 */
package flipboard.service;

/**
 * What a local search result points at: the user's own profile, or a service account's home.
 */
public enum FLSearchManager$ResultType {
    MyFlipboardAccount,
    AccountHome
}
