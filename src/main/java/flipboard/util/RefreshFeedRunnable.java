/*
 * Tells the current FeedActivity that the current item changed; promoteToCover posts it only when
 * that activity is a FeedActivity.
 */
package flipboard.util;

import flipboard.activities.FeedActivity;

final class RefreshFeedRunnable implements Runnable {
    @Override
    public final void run() {
        ((FeedActivity) SocialHelper.currentActivity).onItemUpdated(SocialHelper.currentItem);
    }
}
