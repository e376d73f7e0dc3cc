package flipboard.gui.dialog;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

/**
 * A dialog listener with every callback empty, to override the ones wanted. The callbacks that
 * mean the same event under different names are chained, so whichever one a subclass overrides is
 * called: a positive button reaches onPositiveClick, onPositiveButtonClicked, onConfirm and
 * onDialogConfirmed in turn, a list pick onListItemSelected, onItemSelected, onValueSelected and
 * onListItemClick.
 */
public abstract class FLDialogAdapter implements AlertDialogListener {

    @Override
    public boolean onListItemSelected(AlertDialogFragmentInterface dialog, int index) {
        onListItemSelected((DialogFragment) dialog, index);
        return true;
    }

    public void onPositiveClick(DialogFragment dialog) {
        onPositiveButtonClicked(dialog);
    }

    public void onPositiveButtonClicked(DialogFragment dialog) {
        onConfirm(dialog);
    }

    public void onConfirm(DialogFragment dialog) {
        onDialogConfirmed(dialog);
    }

    public void onDialogConfirmed(DialogFragment dialog) {
    }

    public void onNegativeClick(DialogFragment dialog) {
        onNegativeButtonClicked(dialog);
    }

    public void onNegativeButtonClicked(DialogFragment dialog) {
    }

    public void onNeutralButtonClicked(DialogFragment dialog) {
    }

    public void onListItemSelected(DialogFragment dialog, int position) {
        onItemSelected(dialog, position);
    }

    public void onItemSelected(DialogFragment dialog, int position) {
        onValueSelected(dialog, position);
    }

    public void onValueSelected(DialogFragment dialog, int position) {
        onListItemClick(dialog.getDialog(), position);
    }

    public void onListItemClick(DialogInterface dialog, int position) {
    }

    public void onCancel(DialogFragment dialog) {
        onCanceled(dialog);
    }

    public void onCanceled(DialogFragment dialog) {
    }

    public void onDismiss(DialogFragment dialog) {
    }
}
