/*
 * Positive button of the follow dialog built by SocialHelper.followAccount. A positive click sends
 * the follow request for the item in the section through Flap, as the current user, with a
 * FollowResultObserver attached. The activity and service are kept for that observer's error
 * dialog. Only the positive button is handled in this class.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

final class FollowDialogListener extends FLDialogAdapter {
    final FeedItem item;
    final Section section;
    final FlipboardActivity activity;
    final ConfigService service;

    FollowDialogListener(FeedItem item, Section section, FlipboardActivity activity, ConfigService service) {
        this.item = item;
        this.section = section;
        this.activity = activity;
        this.service = service;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        User user = FlipboardManager.instance.user;
        SocialHelper.manager.getFlap().follow(user, item, section, new FollowResultObserver(this));
    }
}
