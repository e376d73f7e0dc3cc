/*
 * Drives the settings screen under Robolectric with the stub server application. The tap helper
 * walks the settings list's adapter for the row whose title view shows a given string resource,
 * clicks that position through the list's shadow and returns the intent the activity started as a
 * result. One test signs in, follows the notifications and services rows, builds the services pane
 * from the returned intent and polls its list until the linked service carries the screen name.
 * The other follows the widget updates row and reads which interval button is checked.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.personal.SocialNetworksFragment;
import flipboard.model.ConfigService;
import flipboard.service.OnStubServer;
import flipboard.service.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings list shows each row's title, and its rows lead to the notification settings and,
 * for a signed-in user, to the services pane, where a linked service shows the user's screen name
 * (its profile section being the service's feed), and to the widget updates screen, which ticks the
 * interval in use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class SettingsRowsTest {

    /** Taps the row with the title, checking that the row shows it, and returns what it started. */
    private static Intent tap(SettingsActivity activity, int title) {
        ListView list = activity.findViewById(R.id.settings_list);
        String text = activity.getString(title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh from the adapter with no recycled view, so the title is
            // read from what the adapter would show at position i, whether or not that row is laid
            // out on screen.
            View row = list.getAdapter().getView(i, null, list);
            // Rows without a title view give a null label and are passed over rather than failing
            // the match.
            FLTextIntf label = (FLTextIntf) row.findViewById(R.id.settings_row_title);
            if (label != null && text.equals(String.valueOf(label.getText()))) {
                // The click goes through the list's shadow by adapter position, so the activity's
                // item click handler runs as for a real tap; getNextStartedActivity then pops the
                // intent that handler started, or null if it started none.
                shadowOf(list).performItemClick(i);
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // fail throws, so the return after it is only there to satisfy the compiler.
        fail("no row shows " + text);
        return null;
    }

    @Test
    public void rowsOpenNotificationsAndServices() {
        User user = OnStubServer.signIn("averyq", "maple-leaf-7");
        // The linked service's profile section is the service's own feed.
        assertEquals("samplenet/home", user.getAccount("samplenet").section.remoteid);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // Only the class name of the started component is compared; the notifications screen
        // itself is never built.
        assertEquals(NotificationSettingsActivity.class.getName(), tap(activity, R.string.notifications_preferences_title).getComponent().getClassName());

        Intent services = tap(activity, R.string.social_networks_title);
        // The services row's intent is passed unchanged to GenericFragmentActivity, and the
        // fragment is then looked up by tag in its fragment manager.
        GenericFragmentActivity pane = Robolectric.buildActivity(GenericFragmentActivity.class, services).setup().get();
        SocialNetworksFragment fragment = (SocialNetworksFragment) pane.getSupportFragmentManager().findFragmentByTag("fragment_type2");
        // The linked service shows the user's screen name on it.
        await("the linked service in the pane", () -> {
            // The services list is taken as the first child of the fragment's root view; each poll
            // scans its adapter for the ConfigService with id samplenet and returns false while
            // that service is not listed yet.
            ListView rows = (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object item = rows.getAdapter().getItem(i);
                if (item instanceof ConfigService && "samplenet".equals(((ConfigService) item).id)) {
                    return "averyq".equals(((ConfigService) item).description);
                }
            }
            return false;
        });
    }

    @Test
    public void widgetUpdatesScreenTicksTheIntervalInUse() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        WidgetConfigActivity screen = Robolectric.buildActivity(WidgetConfigActivity.class, tap(activity, R.string.settings_widget_updates)).setup().get();
        RadioGroup group = screen.findViewById(R.id.widget_interval_group);
        // The checked button is found through the group's checked id, and its label must be the
        // sometimes string for the test to pass.
        assertEquals(screen.getString(R.string.sometimes), ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString());
    }
}
