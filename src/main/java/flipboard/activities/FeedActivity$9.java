package flipboard.activities;

import android.view.MenuItem;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

class FeedActivity$9 implements MenuItem.OnMenuItemClickListener {
    final FeedActivity feedActivity;
    final Section section;
    final FeedItem item;
    final FlipboardActivity activity;

    FeedActivity$9(FeedActivity feedActivity, Section section, FeedItem item, FlipboardActivity activity) {
        this.feedActivity = feedActivity;
        this.section = section;
        this.item = item;
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Clears any earlier pending item so onActivityResult cannot save a stale one.
        this.feedActivity.pendingItem = null;
        // Saves at once when the user has any service. Otherwise asks first.
        if (this.feedActivity.flipboardManager.user.getFirstServiceName() != null) {
            SocialHelper.saveItemToService(this.section, this.item, this.feedActivity);
        } else {
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setTitle(R.string.dialog_share_save_item_title);
            fragment.setMessage(R.string.dialog_share_save_item_message);
            fragment.setPositiveButton(R.string.ok);
            fragment.setNegativeButton(R.string.dialog_share_save_item_cancel_button);
            fragment.dialogListener = new FeedActivity$9$1(this);
            fragment.show(this.activity.fragmentManager, "read_later");
        }
        return true;
    }
}
