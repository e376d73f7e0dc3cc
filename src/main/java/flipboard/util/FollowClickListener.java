/*
 * Menu entry that starts the follow flow for an item's author. It keeps the activity, the item,
 * the user's account on the item's service and the section, and on click hands them to
 * SocialHelper.followAccount. That method asks for confirmation before any request is sent. The
 * dialog and list position arguments are ignored.
 */
package flipboard.util;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.Section;

final class FollowClickListener implements DialogInterface.OnClickListener {
    final FlipboardActivity activity;
    final FeedItem item;
    final Account account;
    final Section section;

    FollowClickListener(FlipboardActivity activity, FeedItem item, Account account, Section section) {
        this.activity = activity;
        this.item = item;
        this.account = account;
        this.section = section;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SocialHelper.followAccount(activity, item, account, section);
    }
}
