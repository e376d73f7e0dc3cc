/*
 * Result of saving an item to the user's save service, sent by SocialHelper.saveItemToService. It
 * keeps the requesting activity and the service's display name for the toasts it posts to the UI
 * thread on success or failure. The service id and the item's source URL are used only in the
 * failure log line.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.service.Flap;
import flipboard.service.Flap$JSONResultObserver;

final class SaveItemObserver implements Flap$JSONResultObserver {
    final FlipboardActivity activity;
    final String serviceName;
    final String serviceId;
    final FeedItem item;

    SaveItemObserver(FlipboardActivity activity, String serviceName, String serviceId, FeedItem item) {
        this.activity = activity;
        this.serviceName = serviceName;
        this.serviceId = serviceId;
        this.item = item;
    }

    @Override
    public final void notifySuccess(FLObject result) {
        SocialHelper.manager.runOnUiThread(new SaveSuccessToastRunnable(this));
    }

    @Override
    public final void notifyFailure(String errorMessage) {
        SocialHelper.LOG.warning("failed to save item to %s [%s]: %s", serviceId, item.sourceURL, errorMessage);
        SocialHelper.manager.runOnUiThread(new SaveFailureToastRunnable(this));
    }
}
