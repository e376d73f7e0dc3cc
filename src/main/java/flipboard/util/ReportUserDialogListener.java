/*
 * Carries out a confirmed user report in three steps: items from the same source are hidden, a
 * flag request with reason "reportUser" is sent, and the author is added to the user's muted
 * authors. Nothing waits on the flag result, so the hide and the mute happen whether or not the
 * server accepts the report.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FeedActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.FLObject;
import flipboard.model.UserState;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.service.User;

import java.util.Collections;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.model.UserState$MutedAuthor;

class ReportUserDialogListener extends FLDialogAdapter {
    final ReportUserClickListener parent;

    ReportUserDialogListener(ReportUserClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        FlipboardManager manager = FlipboardManager.instance;
        User user = manager.user;
        if (parent.activity instanceof FeedActivity) {
            ((FeedActivity) parent.activity).hideItemsFromSource(parent.item);
        } else {
            SocialHelper.hideItemsFromSource(parent.item);
        }
        // Both callbacks are empty, so neither success nor failure of the flag request changes
        // anything here.
        manager.getFlap().flagItem(user, parent.section, parent.item, null, "reportUser", new Flap$JSONResultObserver() {
            @Override
            public void notifySuccess(FLObject result) {
            }

            @Override
            public void notifyFailure(String errorMessage) {
            }
        });

        // Built from the reported item's author username, display name and service, so muting the
        // author does not depend on the flag request above.
        UserState$MutedAuthor ma = new UserState$MutedAuthor();
        ma.authorUsername = parent.item.authorUsername;
        ma.authorDisplayName = parent.item.authorDisplayName;
        ma.serviceName = parent.item.service;
        user.muteAuthors(Collections.singletonList(ma), null);
    }
}
