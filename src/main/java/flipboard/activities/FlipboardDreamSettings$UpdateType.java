/*
 * Saved in preferences by constant name, and picked by ordinal from dialog rows.
 */
package flipboard.activities;

/**
 * When the daydream fetches new items. The order is that of the labels on the settings screen.
 */
public enum FlipboardDreamSettings$UpdateType {
    ALWAYS, WIFI_ONLY, NEVER
}
