/*
 * A fixed-id notification. Its build makes an intent to the first run screen, flagged as coming
 * from the reminder, and hands it with the app name and reminder text to the shared builder.
 */
package flipboard.notifications;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import flipboard.activities.FirstRunActivity;
import flipboard.app.R;

/**
 * Reminds a user who left during the first run to finish picking topics; tapping it opens the
 * first run again, which reports the click. The first run screen cancels it (id 4) when it shows
 * again.
 */
public class BuildFlipboardNotification extends FLNotification {

    public BuildFlipboardNotification() {
        super(4);
    }

    @Override
    public Notification build(Context context) {
        Intent intent = new Intent(context, FirstRunActivity.class).putExtra("extra_submit_reminder_notification_usage", true);
        // Needed because the notification starts the activity from outside any existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return build(context, id, context.getString(R.string.app_name), context.getString(R.string.first_run_reminder_text), intent);
    }
}
