/*
 * Builds a dialog whose rate button calls openStorePage. openStorePage is a package-visible
 * static, so UpdateFlipboardManager sends users to the same store page and handles a missing store
 * the same way. Nothing is kept between calls, and each showPrompt builds a new dialog.
 */
package flipboard.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import flipboard.app.R;
import flipboard.util.Log;

/**
 * Asks the user to rate the app in the app store.
 */
public class RateMeManager {
    static final Log log = Log.getLog("rateme");

    /** Shows the prompt; its rate button opens the app's page in the store. */
    public static void showPrompt(final Activity activity) {
        // A null or finishing activity returns quietly, because a dialog needs a live window to
        // attach to.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog is built and shown in one chain. The not-now button has a null listener, so
        // it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_me_title)
                .setMessage(R.string.rate_me_message)
                .setPositiveButton(R.string.rate_me_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStorePage(activity);
                    }
                })
                .setNegativeButton(R.string.not_now, null)
                .show();
    }

    /** Opens the app's page in the store app; logs when no store is installed. */
    static void openStorePage(Activity activity) {
        try {
            // The market: URI is built from the running package name, so it always points at this
            // app's own listing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // With no store installed, nothing handles the intent. The exception is logged and the
            // click does nothing else.
            log.warning("no app store to open: %s", e);
        }
    }
}
