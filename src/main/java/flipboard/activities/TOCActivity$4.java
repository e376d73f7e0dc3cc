/*
 * Starts SettingsActivity from a TimerTask, delayed so the TOC overlay can finish hiding first.
 */
package flipboard.activities;

import android.content.Intent;

import java.util.TimerTask;

/**
 * Opens the settings once the TOC overlay has finished hiding.
 */
class TOCActivity$4 extends TimerTask {
    final TOCActivity activity;

    TOCActivity$4(TOCActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public void run() {
        // The timer fires later, so the settings screen opens only if the TOC screen is still
        // active by then.
        if (activity.isActive) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        }
    }
}
