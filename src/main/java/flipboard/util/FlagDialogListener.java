/*
 * Confirms flagging SocialHelper's current item as inappropriate, then sends the flag request with
 * a FlagResultObserver. It reads the shared static current activity, section and item at click
 * time, so those must already be set when the dialog is answered.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FeedActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.User;

final class FlagDialogListener extends FLDialogAdapter {
    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        User user = SocialHelper.manager.user;
        // A FeedActivity hides the source's items itself; on any other screen SocialHelper hides
        // them by the item's source URL.
        if (SocialHelper.currentActivity instanceof FeedActivity) {
            ((FeedActivity) SocialHelper.currentActivity).hideItemsFromSource(SocialHelper.currentItem);
        } else {
            SocialHelper.hideItemsFromSource(SocialHelper.currentItem);
        }
        SocialHelper.manager.getFlap().flagItem(user, SocialHelper.currentSection, SocialHelper.currentItem, null, "inappropriate", new FlagResultObserver(this));
    }
}
