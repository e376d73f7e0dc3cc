/*
 * Collects the texts, list and buttons in public fields or resource-id setters, and reads them
 * only in onCreateDialog, so they must be set before the dialog is shown. Every button and row
 * click comes back to this fragment's onClick. Row picks go to all three listener fields, and any
 * of them can close the dialog. Button clicks go only to the listeners that are FLDialogAdapter
 * instances, through the inherited adapters().
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;

/**
 * An alert dialog in a fragment: title, message, an optional list or custom view and up to
 * three buttons, set as fields or resource ids before it is shown. Button clicks and list picks
 * go to the listeners.
 */
public class FLAlertDialogFragment extends FLDialogFragment implements AlertDialogFragmentInterface,
        DialogInterface.OnClickListener {

    /**
     * A listener that hears every choice as one option: a list row (0 or more) or the
     * {@link DialogInterface} code of the button (negative).
     */
    public abstract static class FLAlertDialogFragmentListener extends FLDialogAdapter {
        /**
         * The option is the row index (0, 1, …) or one of the DialogInterface.BUTTON_* codes,
         * which are all negative, so both kinds fit in one int.
         */
        public abstract void onDialogOptionClicked(FLAlertDialogFragment dialog, int option);

        @Override
        public void onPositiveClick(DialogFragment dialog) {
            onDialogOptionClicked((FLAlertDialogFragment) dialog, DialogInterface.BUTTON_POSITIVE);
        }

        @Override
        public void onNegativeClick(DialogFragment dialog) {
            onDialogOptionClicked((FLAlertDialogFragment) dialog, DialogInterface.BUTTON_NEGATIVE);
        }

        @Override
        public void onNeutralButtonClicked(DialogFragment dialog) {
            onDialogOptionClicked((FLAlertDialogFragment) dialog, DialogInterface.BUTTON_NEUTRAL);
        }

        @Override
        public void onListItemSelected(DialogFragment dialog, int position) {
            onDialogOptionClicked((FLAlertDialogFragment) dialog, position);
        }
    }

    public String title;
    public String message;
    /** Shown as a second paragraph under the message. */
    public String secondaryMessage;
    public CharSequence[] items;
    public View customView;
    public boolean cancelable = true;
    public String positiveButtonText;
    public String negativeButtonText;
    public String neutralButtonText;
    /** The checked row of a single-choice list, or -1 for a plain list. */
    private int selectedItem = -1;
    /**
     * Resource ids, 0 meaning unset; a string field set to non-null takes precedence over the
     * matching id.
     */
    private int titleId;
    private int messageId;
    private int positiveId;
    private int negativeId;
    private int neutralId;

    public void setTitle(int id) {
        titleId = id;
    }



    public void setMessage(int id) {
        messageId = id;
    }


    public void setPositiveButton(int id) {
        positiveId = id;
    }




    public void setNegativeButton(int id) {
        negativeId = id;
    }



    public void setNeutralText(int id) {
        neutralId = id;
    }

    /**
     * Shows a list of the items; with {@code selected} 0 or more it is a single-choice list with
     * that row checked.
     */
    public void setItems(CharSequence[] items, int selected) {
        this.items = items;
        this.selectedItem = selected;
    }



    private CharSequence text(String text, int id) {
        // An explicit string wins, then the resource id, then null. For example,
        // positiveButtonText null and positiveId 0 gives null, and the positive button is then
        // left out.
        return text != null ? text : id != 0 ? getText(id) : null;
    }

    @Override
    public Dialog onCreateDialog() {
        // The cancelable field is applied here, so changing it after the dialog is created has no
        // effect.
        setCancelable(cancelable);
        AlertDialog.Builder builder = new FLAlertDialog$Builder(getActivity());
        builder.setTitle(text(title, titleId));
        CharSequence body = text(message, messageId);
        // With message "A" and secondaryMessage "B" the body is "A\n\nB"; with no message it is
        // just "B".
        if (secondaryMessage != null) {
            body = body == null ? secondaryMessage : body + "\n\n" + secondaryMessage;
        }
        builder.setMessage(body);
        if (items != null) {
            // A single-choice list needs an initial checked row; a negative value falls back to a
            // plain list, which reports the tap but shows no check mark.
            if (selectedItem >= 0) {
                builder.setSingleChoiceItems(items, selectedItem, this);
            } else {
                builder.setItems(items, this);
            }
        }
        if (customView != null) {
            // A view already in a parent cannot be added to another, so it is detached first; this
            // matters when the dialog is built again with the same customView.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            builder.setView(customView);
        }
        CharSequence positive = text(positiveButtonText, positiveId);
        if (positive != null) {
            builder.setPositiveButton(positive, this);
        }
        CharSequence negative = text(negativeButtonText, negativeId);
        if (negative != null) {
            builder.setNegativeButton(negative, this);
        }
        CharSequence neutral = text(neutralButtonText, neutralId);
        if (neutral != null) {
            builder.setNeutralButton(neutral, this);
        }
        return builder.create();
    }

    /** A button or a list row was clicked. A handled list pick closes the dialog. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Rows are numbered from 0, while the button codes are negative, so this sign test tells a
        // row pick from a button.
        if (which >= 0) {
            // With no listener at all the pick counts as handled, so the dialog still closes;
            // otherwise it closes when any listener returns true.
            boolean handled = listener == null && dialogListener == null && dialogAdapter == null;
            for (AlertDialogListener l : new AlertDialogListener[]{listener, dialogListener, dialogAdapter}) {
                if (l != null && l.onListItemSelected(this, which)) {
                    handled = true;
                }
            }
            if (handled) {
                dismiss();
            }
            return;
        }
        // adapters() gives each adapter once, so one adapter set in two fields hears a button
        // click only once.
        for (FLDialogAdapter adapter : adapters()) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                adapter.onPositiveClick(this);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                adapter.onNegativeClick(this);
            } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                adapter.onNeutralButtonClicked(this);
            }
        }
    }
}
