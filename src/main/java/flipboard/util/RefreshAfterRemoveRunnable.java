/*
 * Posted to the UI thread after a successful remove-from-magazine request. It casts the shared
 * current activity to FeedActivity, which the observer has already checked, and removes the
 * current item from the current section there.
 */
package flipboard.util;

import flipboard.activities.FeedActivity;

class RefreshAfterRemoveRunnable implements Runnable {
    final RemoveFromMagazineObserver parent;

    RefreshAfterRemoveRunnable(RemoveFromMagazineObserver parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ((FeedActivity) SocialHelper.currentActivity).removeItemFromSection(SocialHelper.currentItem, SocialHelper.currentSection);
    }
}
