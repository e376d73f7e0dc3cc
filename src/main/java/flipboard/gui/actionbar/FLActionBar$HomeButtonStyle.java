/*
 * INVERTED makes FLActionBar.refresh tint back and overflow buttons white.
 */
package flipboard.gui.actionbar;

/**
 * Look of the action bar's back button: dark on a light bar, or light on a dark bar.
 */
public enum FLActionBar$HomeButtonStyle {
    REGULAR, INVERTED
}
