/*
 * Only the positive click is overridden; other dialog events keep the FLDialogAdapter behaviour.
 * It needs the activity passed at construction, since the log-in starts from it.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.util.ActivityUtil;

/**
 * The positive button of the log-in prompt starts the log-in.
 */
class FollowButton$3 extends FLDialogAdapter {
    final FollowButton button;
    final FlipboardActivity activity;

    FollowButton$3(FollowButton button, FlipboardActivity activity) {
        this.button = button;
        this.activity = activity;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        ActivityUtil.startLogin(activity);
    }
}
