package flipboard.activities;

import flipboard.model.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.util.Log;

class FeedActivity$13$1 implements Flap$JSONResultObserver {
    final FeedActivity$13 outer;

    FeedActivity$13$1(FeedActivity$13 outer) {
        this.outer = outer;
    }

    @Override
    public void notifySuccess(FLObject result) {
        FeedActivity.refreshReadState();
    }

    @Override
    public void notifyFailure(String anErrorMessage) {
        Log.DEFAULT.error("failed to mark unread %s ", this.outer.item.id);
    }
}
