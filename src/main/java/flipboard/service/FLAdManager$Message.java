package flipboard.service;

/**
 * What an ad manager tells its observers.
 */
public enum FLAdManager$Message {
    /** An ad arrived and can be placed; the argument is the Ad. */
    AD_RECEIVED
}
