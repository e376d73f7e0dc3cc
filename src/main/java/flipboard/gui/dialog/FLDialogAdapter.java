/*
 * Subclasses override only the callbacks they need; the fragments call the others, which do
 * nothing.
 */
package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * A dialog listener with every callback empty, to override the ones wanted.
 */
public abstract class FLDialogAdapter implements AlertDialogListener {

    /** A list pick, handed on to {@link #onListItemSelected(DialogFragment, int)}. */
    @Override
    public boolean onListItemSelected(AlertDialogFragmentInterface dialog, int index) {
        onListItemSelected((DialogFragment) dialog, index);
        // Always returns true, so for FLAlertDialogFragment a list pick heard by any adapter
        // closes the dialog.
        return true;
    }

    public void onPositiveClick(DialogFragment dialog) {
    }

    public void onNegativeClick(DialogFragment dialog) {
    }

    public void onNeutralButtonClicked(DialogFragment dialog) {
    }

    public void onListItemSelected(DialogFragment dialog, int position) {
    }

    public void onCancel(DialogFragment dialog) {
    }

    public void onDismiss(DialogFragment dialog) {
    }
}
