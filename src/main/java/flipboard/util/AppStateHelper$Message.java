/*
 * The two app-state changes AppStateHelper sends to its observers.
 */
package flipboard.util;

/**
 * What AppStateHelper tells its observers.
 */
public enum AppStateHelper$Message {
    FOREGROUNDED,
    BACKGROUNDED
}
