/*
 * Lists the three ways out of a metering notice: subscribing, signing in or dismissing it.
 */
package flipboard.util;

/**
 * How the user left a metering notice.
 */
public enum MeteringHelper$ExitPath {
    subscribe,
    signIn,
    dismiss
}
