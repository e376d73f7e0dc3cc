/*
 * Shows a dialog over the activity offering the update. The update button reuses
 * RateMeManager.openStorePage, so both prompts open the same store listing and behave the same
 * when no store is installed.
 */
package flipboard.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import flipboard.app.R;

/**
 * Tells the user that a newer version of the app can be installed.
 */
public class UpdateFlipboardManager {

    /** Shows the prompt; its update button opens the app's page in the store. */
    public static void showUpdatePrompt(final Activity activity) {
        // A null or finishing activity gets no dialog, because the dialog needs a live window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_available_title)
                .setMessage(R.string.update_available_message)
                .setPositiveButton(R.string.update_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RateMeManager.openStorePage(activity);
                    }
                })
                .setNegativeButton(R.string.not_now, null)
                .show();
    }
}
