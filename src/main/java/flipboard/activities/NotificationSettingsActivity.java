/*
 * Screen for turning push notification types on and off. It loads the user's settings object, or a
 * new empty one, lets the adapter edit that object in place, and hands it back to the user on
 * destroy only when something changed.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.model.FLObject;
import flipboard.service.FlipboardManager;

public class NotificationSettingsActivity extends FlipboardActivity {

    private NotificationSettingsActivity$NotificationAdapter adapter;
    FLObject settings;
    boolean settingsChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.void_list);

        settings = FlipboardManager.instance.user.getPushNotificationSettings();
        // With no stored settings an empty object is edited instead, so each row starts from the
        // adapter's fallback values.
        if (settings == null) {
            settings = new FLObject();
        }

        ((FLActionBar) this.findViewById(R.id.actionbar)).setHomeButtonStyle(FLActionBar$HomeButtonStyle.INVERTED);
        ((FLLabelTextView) this.findViewById(R.id.title)).setText(getText(R.string.notifications_preferences_title));
        ListView list = (ListView) this.findViewById(R.id.content_area);

        adapter = new NotificationSettingsActivity$NotificationAdapter(this);
        list.setAdapter(adapter);
        // The same adapter handles clicks, since toggling and redrawing a row both use its items.
        list.setOnItemClickListener(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saved once, when the screen is destroyed, rather than on each click.
        if (settingsChanged) {
            FlipboardManager.instance.user.setPushNotificationSettings(settings);
        }
    }
}
