/*
 * Reacts when the smart link message on the first run screen is dismissed by resuming the build
 * that onResume deferred.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Closing the smart link message on the first run screen does what onResume held back while it
 * showed: it tries to begin building.
 */
class SmartlinkDialogListener extends FLDialogAdapter {
    final FirstRunActivity activity;

    SmartlinkDialogListener(FirstRunActivity firstRunActivity) {
        activity = firstRunActivity;
    }

    @Override
    public final void onDismiss(DialogFragment dialog) {
        // Dismissal can come after the screen was paused or left; only an active screen starts
        // building.
        if (activity.isActive) {
            activity.beginBuildingFlipboard();
        }
    }
}
