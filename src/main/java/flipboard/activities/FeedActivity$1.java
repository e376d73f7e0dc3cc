package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;
import flipboard.model.UsageEventV2$FlipItemNavFrom;
import flipboard.util.SocialHelper;

/**
 * Opens the inline flip UI over the activity's content root for the clicked item, with detail as
 * the navigation source.
 */
class FeedActivity$1 implements MenuItem.OnMenuItemClickListener {
    final FeedActivity feedActivity;
    final FeedItem item;

    FeedActivity$1(FeedActivity feedActivity, FeedItem item) {
        this.feedActivity = feedActivity;
        this.item = item;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        SocialHelper.createInlineFlipController(this.feedActivity, this.feedActivity.findViewById(android.R.id.content), this.feedActivity.section, this.item, UsageEventV2$FlipItemNavFrom.detail);
        return true;
    }
}
