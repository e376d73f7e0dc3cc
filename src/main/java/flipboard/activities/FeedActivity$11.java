package flipboard.activities;

import android.view.MenuItem;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.FeedItem;
import flipboard.service.Section;

class FeedActivity$11 implements MenuItem.OnMenuItemClickListener {
    final FeedActivity feedActivity;
    final FlipboardActivity activity;
    final FeedItem item;
    final Section section;

    FeedActivity$11(FeedActivity feedActivity, FlipboardActivity activity, FeedItem item, Section section) {
        this.feedActivity = feedActivity;
        this.activity = activity;
        this.item = item;
        this.section = section;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns false, leaving the click unhandled, when the activity is missing or inactive.
        // The dialog needs that activity's fragment manager.
        if (this.activity == null || !this.activity.isForeground) {
            return false;
        }
        // Flagging never happens from the click itself, only from the dialog's confirm handler.
        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
        fragment.setTitle(R.string.menu_item_flag_as_inappropriate_dialog_title);
        fragment.setMessage(R.string.menu_item_flag_as_inappropriate_dialog_message);
        fragment.setPositiveButton(R.string.ok);
        fragment.setNegativeButton(R.string.menu_item_flag_as_inappropriate_dialog_cancel);
        fragment.dialogListener = new FeedActivity$11$1(this);
        fragment.show(this.activity.fragmentManager, "flag");
        return true;
    }
}
