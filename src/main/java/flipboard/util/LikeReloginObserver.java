/*
 * Observer for a like or unlike request sent by performLike. Failures are logged and shown as a
 * warning toast whose wording SocialFormatter picks for like or unlike; success is silent. When
 * the service asks for a new login, the relogin uses the activity captured here instead of the one
 * the caller passes.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLToast;
import flipboard.gui.SocialFormatter;
import flipboard.model.ConfigService;
import flipboard.model.FLObject;
import flipboard.service.ServiceReloginObserver;

final class LikeReloginObserver extends ServiceReloginObserver {
    final boolean liked;
    final FlipboardActivity activity;
    final ConfigService service;

    LikeReloginObserver(boolean liked, FlipboardActivity activity, ConfigService service) {
        this.liked = liked;
        this.activity = activity;
        this.service = service;
    }

    @Override
    public final void notifySuccess(FLObject result) {
    }

    @Override
    public final void notifyFailure(String errorMessage) {
        // The "%slike" pattern with "" or "un" logs either "failed to like item" or "failed to
        // unlike item".
        SocialHelper.LOG.warning("failed to %slike item: %s", liked ? "" : "un", errorMessage);
        String toastMessage = SocialFormatter.getLikeFailedMessage(activity, service, liked);
        FLToast.showWarning(activity, toastMessage);
    }

    @Override
    public final void reloginToService(FlipboardActivity activity, String serviceId, String message) {
        // Relogin with the activity this observer was created with.
        super.reloginToService(this.activity, serviceId, message);
    }
}
