/*
 * Log-in button of the read-later dialog. It stores SocialHelper.currentItem on the current
 * activity as its pending save item. Then it opens ReadLaterActivity for a result with request
 * code 1, asking it to finish after a successful login.
 */
package flipboard.util;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.ReadLaterActivity;
import flipboard.gui.dialog.FLDialogAdapter;

final class ReadLaterLoginListener extends FLDialogAdapter {
    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        SocialHelper.currentActivity.pendingSaveItem = SocialHelper.currentItem;
        Intent i = new Intent(SocialHelper.currentActivity, ReadLaterActivity.class).putExtra("finishOnSuccessfulLogin", true);
        SocialHelper.currentActivity.startActivityForResult(i, 1);
    }
}
