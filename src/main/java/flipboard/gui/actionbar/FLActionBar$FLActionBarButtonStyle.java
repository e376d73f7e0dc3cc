/*
 * Button look chosen per menu item by FLActionBar.applyInvertedStyle.
 */
package flipboard.gui.actionbar;

/**
 * Look of a menu item's button in the action bar: dark on a light bar, or light on a dark bar.
 */
public enum FLActionBar$FLActionBarButtonStyle {
    NORMAL, INVERTED
}
