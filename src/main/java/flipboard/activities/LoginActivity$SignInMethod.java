/*
 * Lowercase constants, so name() yields exactly "flipboard", "facebook" or "google".
 */
package flipboard.activities;

/**
 * How the user signed in, as reported in the sign-in exit event.
 */
public enum LoginActivity$SignInMethod {
    flipboard, facebook, google
}
