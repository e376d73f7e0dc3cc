package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.User;

class FeedActivity$11$1 extends FLDialogAdapter {
    final FeedActivity$11 outer;

    FeedActivity$11$1(FeedActivity$11 outer) {
        this.outer = outer;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        User user = this.outer.feedActivity.flipboardManager.user;
        this.outer.feedActivity.hideItemsFromSource(this.outer.item);
        this.outer.feedActivity.flagged = true;
        this.outer.feedActivity.flipboardManager.getFlap().flagItem(user, this.outer.section, this.outer.item, null, "inappropriate", new FeedActivity$11$1$1(this));
    }
}
