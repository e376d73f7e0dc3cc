/*
 * The constant names are lowercase, so name() gives "flipboard" and "briefing" as written.
 */
package flipboard.activities;

/**
 * Where the sign-in screen was opened from: the app itself or briefing.
 */
public enum LoginActivity$LoginInitFrom {
    flipboard, briefing
}
