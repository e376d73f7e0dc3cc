package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * Debug-only handler that removes the item from the section the menu was built for.
 */
class FeedActivity$12 implements MenuItem.OnMenuItemClickListener {
    final FeedActivity feedActivity;
    final Section section;
    final FeedItem item;

    FeedActivity$12(FeedActivity feedActivity, Section section, FeedItem item) {
        this.feedActivity = feedActivity;
        this.section = section;
        this.item = item;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        this.feedActivity.removeFromSection(this.section, this.item);
        return true;
    }
}
