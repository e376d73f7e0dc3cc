/*
 * Logs the reminder notification click on whatever thread runs it; onCreate queues it through
 * runInBackground when the activity is opened from the reminder.
 */
package flipboard.activities;

import flipboard.model.UsageEventV2$EventAction;

class ClickNotificationUsageRunnable implements Runnable {
    final FirstRunActivity activity;

    ClickNotificationUsageRunnable(FirstRunActivity activity2) {
        activity = activity2;
    }

    @Override
    public void run() {
        FirstRunActivity.submitReminderEvent(
                UsageEventV2$EventAction.click_notification);
    }
}
