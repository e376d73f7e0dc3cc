/*
 * Callback run by $3 after the dismiss animation ends and the overlay is removed.
 */
package flipboard.gui;

public interface InlineFlipUIController$OnDismissListener {
    public void onDismiss();
}
