package flipboard.gui.dialog;

/**
 * Hears the picks in an alert dialog's list.
 */
public interface AlertDialogListener {
    /**
     * @param index the row picked
     * @return whether the pick was handled
     */
    boolean onListItemSelected(AlertDialogFragmentInterface dialog, int index);
}
