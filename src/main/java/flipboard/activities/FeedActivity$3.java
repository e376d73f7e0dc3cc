package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;
import flipboard.util.ImageSave;

/**
 * Saves the item's image to the device, passing the activity's current section.
 */
class FeedActivity$3 implements MenuItem.OnMenuItemClickListener {
    final FeedActivity feedActivity;
    final FeedItem item;

    FeedActivity$3(FeedActivity feedActivity, FeedItem item) {
        this.feedActivity = feedActivity;
        this.item = item;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        ImageSave.saveImageToDevice(this.feedActivity, this.item, this.feedActivity.section);
        return true;
    }
}
