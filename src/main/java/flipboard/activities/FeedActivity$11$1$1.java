package flipboard.activities;

import flipboard.model.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.util.Log;

/**
 * Handles the flag request's result. On success, work moves to the UI thread. On failure, the item
 * id is logged and the activity closes.
 */
class FeedActivity$11$1$1 implements Flap$JSONResultObserver {
    final FeedActivity$11$1 outer;

    FeedActivity$11$1$1(FeedActivity$11$1 outer) {
        this.outer = outer;
    }

    @Override
    public void notifySuccess(FLObject result) {
        this.outer.outer.feedActivity.flipboardManager.runOnUiThread(new FeedActivity$11$1$1$1(this));
    }

    @Override
    public void notifyFailure(String anErrorMessage) {
        Log.DEFAULT.error("failed to flag %s ", this.outer.outer.item.id);
        this.outer.outer.feedActivity.finish();
    }
}
