package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;
import flipboard.util.SocialHelper;

/**
 * Shares the item through the menu's service, using the activity's current section.
 */
class FeedActivity$2 implements MenuItem.OnMenuItemClickListener {
    final FeedActivity feedActivity;
    final FeedItem item;

    FeedActivity$2(FeedActivity feedActivity, FeedItem item) {
        this.feedActivity = feedActivity;
        this.item = item;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        SocialHelper.shareWithService(this.feedActivity, this.feedActivity.section, this.item);
        return true;
    }
}
