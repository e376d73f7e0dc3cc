/*
 * A plain enum of four constants, carrying no data or behaviour.
 */
package flipboard.gui;

/**
 * Where a search view is: waiting for text, waiting for typing to pause, searching, or done.
 */
public enum FLSearchView$State {
    IDLE, DELAYING, SEARCHING, DONE
}
