/*
 * Result of SocialHelper.markUnread's request. On success the read state is refreshed through
 * FlipboardActivity.refreshReadState. A failure is only logged with the shared current item's id,
 * and the local unread change stays.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FLObject;
import flipboard.service.Flap;
import flipboard.service.Flap$JSONResultObserver;

final class MarkUnreadObserver implements Flap$JSONResultObserver {
    @Override
    public final void notifySuccess(FLObject result) {
        FlipboardActivity.refreshReadState();
    }

    @Override
    public final void notifyFailure(String errorMessage) {
        Log.main.warning("failed to mark unread %s ", SocialHelper.currentItem.id);
    }
}
