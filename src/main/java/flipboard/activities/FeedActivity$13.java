package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.service.User;

import java.util.ArrayList;
import java.util.List;

class FeedActivity$13 implements MenuItem.OnMenuItemClickListener {
    final FeedActivity feedActivity;
    final FeedItem item;
    final Section section;

    FeedActivity$13(FeedActivity feedActivity, FeedItem item, Section section) {
        this.feedActivity = feedActivity;
        this.item = item;
        this.section = section;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        User user = this.feedActivity.flipboardManager.user;
        List<FeedItem> items = new ArrayList<>();
        // Local state changes first so the UI updates at once. The server call follows with a
        // single-item list.
        this.item.isRead = false;
        this.section.markUpdated(true);
        items.add(this.item);
        this.feedActivity.flipboardManager.getFlap().markUnread(user, this.section.getRemoteId(), items, new FeedActivity$13$1(this));
        return true;
    }
}
