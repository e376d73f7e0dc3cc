/*
 * Each public method wraps its work in a Runnable posted through FlipboardManager.runOnUiThread,
 * so a caller on any thread gets the fragment work done on the main thread. The dialog is then
 * added by show, which pushes the fragment transaction through at once. A dialog shown under a tag
 * can later be found by dismissDialog through the activity's fragment manager.
 */
package flipboard.service;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.util.Log;

/**
 * Shows and dismisses the app's common dialogs over an activity, each under a tag so another
 * part of the app can dismiss it. Every call may come from any thread; the work runs on the main
 * thread.
 */
public class DialogHandler {
    static final Log log = Log.getLog("dialogs");

    /** Shows a spinner with the message under the tag, until {@link #dismissDialog} with it. */
    public static void showProgressDialog(final FlipboardActivity activity, final String message, final String tag) {
        // The parameters are final because the anonymous Runnable captures them and runs later on
        // the main thread.
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressFragment dialog = new ProgressFragment();
                Bundle args = new Bundle();
                args.putString("message", message);
                // The message travels in the arguments bundle rather than in a field, so a
                // recreated fragment can still read it in onCreateDialog.
                dialog.setArguments(args);
                // Not cancelable, so the spinner stays until dismissDialog is called with the same
                // tag.
                dialog.setCancelable(false);
                show(activity, dialog, tag);
            }
        });
    }

    /** Dismisses the dialog shown under the tag, if there is one. */
    public static void dismissDialog(final FlipboardActivity activity, final String tag) {
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
                // A missing fragment, or one that is not a dialog, is ignored;
                // dismissAllowingStateLoss works even after the activity has saved its state.
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        });
    }

    /** Shows a message with an OK button. */
    public static void showMessageDialog(final FlipboardActivity activity, final String title, final String message, final boolean cancelable) {
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                dialog.title = title;
                dialog.message = message;
                dialog.cancelable = cancelable;
                dialog.setCancelable(cancelable);
                dialog.setPositiveButton(R.string.ok);
                // Every message dialog uses the tag "message", so dismissDialog with "message"
                // reaches them.
                show(activity, dialog, "message");
            }
        });
    }

    /** Tells the user that something went wrong, with no more detail. */
    public static void showErrorDialog(FlipboardActivity activity) {
        showMessageDialog(activity, activity.getString(R.string.generic_error_title), activity.getString(R.string.generic_error_message), true);
    }

    /** Tells the user that the app's configuration could not be loaded from the server. */
    public static void showConfigErrorDialog(FlipboardActivity activity) {
        showMessageDialog(activity, activity.getString(R.string.generic_error_title), activity.getString(R.string.config_load_error_message), true);
    }

    /** Shows the dialog at once, so it can be found by its tag right after; not once the activity has saved its state. */
    static void show(FlipboardActivity activity, FLDialogFragment dialog, String tag) {
        // A finishing activity gets no dialog, and nothing is logged.
        if (activity.isFinishing()) {
            return;
        }
        try {
            dialog.show(activity, tag);
            // Without this, the add would wait for a later pass of the main thread's loop.
            activity.getSupportFragmentManager().executePendingTransactions();
        } catch (IllegalStateException e) {
            // The transaction threw, typically because it came after the activity saved its state;
            // the dialog is dropped with a warning.
            log.warning("dialog %s not shown: %s", tag, e);
        }
    }

    /** A spinner with the message of its "message" argument. */
    public static class ProgressFragment extends FLDialogFragment {
        @Override
        public Dialog onCreateDialog() {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            // Indeterminate, so the spinner shows no amount of progress.
            dialog.setIndeterminate(true);
            dialog.setMessage(getArguments().getString("message"));
            return dialog;
        }
    }
}
