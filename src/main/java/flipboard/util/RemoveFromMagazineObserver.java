/*
 * Result of removing the shared current item from its magazine. On success, a FeedActivity removes
 * the item itself on the UI thread; on any other screen SocialHelper removes it directly through
 * User.removeItem. On failure, a toast is posted to the UI thread.
 */
package flipboard.util;

import flipboard.activities.FeedActivity;
import flipboard.model.FLObject;
import flipboard.service.Flap;
import flipboard.service.Flap$JSONResultObserver;

final class RemoveFromMagazineObserver implements Flap$JSONResultObserver {
    @Override
    public final void notifySuccess(FLObject result) {
        if (SocialHelper.currentActivity instanceof FeedActivity) {
            SocialHelper.manager.runOnUiThread(new RefreshAfterRemoveRunnable(this));
        } else {
            SocialHelper.removeItemFromSection(SocialHelper.currentItem, SocialHelper.currentSection);
        }
    }

    @Override
    public final void notifyFailure(String errorMessage) {
        SocialHelper.manager.runOnUiThread(new RemoveFailureToastRunnable(this));
    }
}
