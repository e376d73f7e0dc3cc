package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;
import flipboard.util.SocialHelper;

/**
 * Opens the general share options for the item in the activity's current section.
 */
class FeedActivity$4 implements MenuItem.OnMenuItemClickListener {
    final FeedActivity feedActivity;
    final FeedItem item;

    FeedActivity$4(FeedActivity feedActivity, FeedItem item) {
        this.feedActivity = feedActivity;
        this.item = item;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        SocialHelper.openItemShareOptions(this.item, this.feedActivity.section, this.feedActivity);
        return true;
    }
}
