/*
 * Waits for the sync result of the user, runs only on success, and ignores every other message.
 */
package flipboard.activities;

import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.Observer;

/**
 * Observes the sync that TOCActivity starts when the user info is stale: a successful sync marks
 * the user info as fetched at the time the sync started, and the pages are updated on the UI
 * thread.
 */
class TOCActivity$3 implements Observer<User, User$Message, Object> {
    final TOCActivity activity;
    final User user;
    final long currentTime;

    TOCActivity$3(TOCActivity activity_, User user, long currentTime) {
        this.activity = activity_;
        this.user = user;
        this.currentTime = currentTime;
    }

    @Override
    public final void update(User observed, User$Message message, Object arg) {
        if (message == User$Message.SYNC_SUCCEEDED) {
            // The time captured when the observer was made, not the time of success, becomes the
            // user info time.
            user.lastUserInfoTime = currentTime;
            // Observer callbacks may come off the UI thread, and the pages are views, so the
            // redraw is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // tocView can be gone by the time the sync ends; then only the timestamp is
                    // updated.
                    if (activity.tocView != null) {
                        activity.tocView.updatePages(false);
                    }
                }
            });
        }
    }
}
