/*
 * Shows a toast with the given message and icon 0, then places it at the top, centred
 * horizontally, lowered by a sixth of the content view's height. For example, a content view 1200
 * pixels tall puts it 200 pixels down. If no content view is found, the toast keeps its default
 * position.
 */
package flipboard.util;

import android.view.Gravity;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLToast;

final class ShareToastRunnable implements Runnable {
    final FlipboardActivity activity;
    final String message;

    ShareToastRunnable(FlipboardActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        FLToast toast = activity.getToast();
        toast.showWithIcon(0, message);
        View topParent = activity.findViewById(android.R.id.content);
        if (topParent != null) {
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, topParent.getHeight()/6);
        }
    }
}
