package flipboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

/**
 * Opens the item's link: the first entry of urls when present, otherwise sourceURL. Nothing
 * happens when sourceURL is null, even if urls has entries.
 */
class FeedActivity$10 implements MenuItem.OnMenuItemClickListener {
    final FeedActivity feedActivity;
    final FeedItem item;
    final Section section;
    final FlipboardActivity activity;

    FeedActivity$10(FeedActivity feedActivity, FeedItem item, Section section, FlipboardActivity activity) {
        this.feedActivity = feedActivity;
        this.item = item;
        this.section = section;
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (this.item.sourceURL != null) {
            String url;
            if (this.item.urls == null || this.item.urls.isEmpty()) {
                // show the original article
                url = this.item.sourceURL;
            } else {
                // show the first url
                url = this.item.urls.get(0);
            }
            boolean usedInternally = false;
            // The in-app view is used only when the user has an account for the content service
            // and that account holds cookies. Every other case falls through to a VIEW intent.
            if (this.item.contentService != null) {
                Account account = this.feedActivity.flipboardManager.user.getAccount(this.item.contentService);
                if (account != null && account.userInfo.cookies != null) {
                    usedInternally = true;
                    String ff = null;
                    if (this.section != null) {
                        ff = this.section.getRemoteId();
                    }
                    AndroidUtil.openInAppBrowser(this.feedActivity, url, ff);
                }
            }
            if (!usedInternally) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // A fixed browser application id lets the browser reuse one window for links
                // opened from this app.
                intent.putExtra("com.android.browser.application_id", "flipboard");
                this.activity.startActivity(intent);
            }
        }
        return true;
    }
}
