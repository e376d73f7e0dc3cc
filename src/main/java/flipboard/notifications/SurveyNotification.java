/*
 * Builds the first run survey notification as a view intent on the URL from the config setting,
 * with title and text from resources; the intent gets FLAG_ACTIVITY_NEW_TASK because it starts
 * from a notification, outside any activity.
 */
package flipboard.notifications;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

/**
 * Asks a user who left during the first run to answer a survey; tapping it opens the survey page
 * that the config names.
 */
public class SurveyNotification extends FLNotification {

    public SurveyNotification() {
        super(5);
    }

    @Override
    public Notification build(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FlipboardManager.instance.getConfigSetting().FirstRunSurveyNotificationUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return build(context, id, context.getString(R.string.first_run_survey_title), context.getString(R.string.first_run_survey_text), intent);
    }
}
