/*
 * Ignores the update request's result and posts a TOCBuilder$6 through the manager, so the dialog
 * work happens on the main thread.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.service.FlipboardManager;

/**
 * Called by the default-category build's update request when the service is down for
 * maintenance: ends the build on the main thread with the maintenance message.
 */
final class TOCBuilder$5 implements Callback<Object> {
    final FlipboardManager manager;
    final FlipboardActivity activity;

    TOCBuilder$5(FlipboardManager manager, FlipboardActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void call(Object result) {
        // The new TOCBuilder$6 is posted as a Runnable, so its run executes directly without going
        // through its own call.
        this.manager.postToMainThread(new TOCBuilder$6(this.activity));
    }
}
