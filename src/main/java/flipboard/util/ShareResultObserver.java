/*
 * Result of a share request from ShareClickListener. On success, if the service has a past-tense
 * share title, that text is shown in a toast on the UI thread, where the item is also marked
 * shared. Without such a title nothing is shown and the item is not marked. Failures are logged
 * with the item id and shown as a warning toast.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLToast;
import flipboard.gui.SocialFormatter;
import flipboard.model.ConfigService;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.service.Flap;
import flipboard.service.Flap$JSONResultObserver;

final class ShareResultObserver implements Flap$JSONResultObserver {
    final FeedItem item;
    final ConfigService service;
    final FlipboardActivity activity;

    ShareResultObserver(FeedItem item, ConfigService service, FlipboardActivity activity) {
        this.item = item;
        this.service = service;
        this.activity = activity;
    }

    @Override
    public final void notifySuccess(FLObject result) {
        String shareMessage = service.pastTenseShareAlertTitle();
        if (shareMessage != null) {
            SocialHelper.manager.runOnUiThread(new ShareSuccessToastRunnable(this, shareMessage));
        }
    }

    @Override
    public final void notifyFailure(String errorMessage) {
        SocialHelper.LOG.warning("failed to share %s: %s", item.id, errorMessage);
        String toastMessage = SocialFormatter.getShareFailedMessage(activity, service);
        FLToast.showWarning(activity, toastMessage);
    }
}
