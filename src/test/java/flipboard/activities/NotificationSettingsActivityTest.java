/*
 * Checks the notification settings screen. Its rows list each notification kind with its switch,
 * all on at first. The rows are read from the list's children and the second row is clicked.
 * Destroying the screen is what saves the change. The local settings are then checked for both
 * kinds, and the server's stored value for the switched-off kind is polled until it reads false.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.service.OnStubServer;
import flipboard.service.User;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification settings screen (opened from the settings): one switch a kind of notification
 * the config names, all on at first; one turned off there is off in the user's state, on the
 * server too, once the screen is closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class NotificationSettingsActivityTest {
    @Test
    public void switchedOffKindIsKept() {
        User user = OnStubServer.signIn("averyq", "maple-leaf-7");
        ActivityController<NotificationSettingsActivity> controller = Robolectric.buildActivity(NotificationSettingsActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.content_area);
        List<String> rows = new ArrayList<String>();
        // Only laid-out children are read, so rows scrolled off screen would be missing from the
        // list.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((FLTextIntf) row.findViewById(R.id.label)).getText() + " " + ((CheckBox) row.findViewById(R.id.item_checkbox)).isChecked());
        }
        // Each entry is a row's label and its switch state joined by a space.
        assertEquals("[Your account true, Samplenet true]", rows.toString());

        // Position 1 is the second kind; performItemClick toggles it through the list's click
        // listener, as a tap would.
        shadowOf(list).performItemClick(1);
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.item_checkbox)).isChecked());
        controller.pause().stop().destroy();
        // The default of true means a missing key would read as on, so this passes only if false
        // was stored.
        assertFalse(user.getPushNotificationSettings().getBoolean("samplenet", true));
        assertTrue(user.getPushNotificationSettings().getBoolean("flipboard", true));
        await("the setting on the server", () -> "false".equals(serverSetting("samplenet")));
    }

    /** The user's notification setting of the kind in the server's state, as text. */
    private static String serverSetting(String kind) {
        try {
            return new ObjectMapper().readTree(OnStubServer.fetch("/v1/flipboard/userState?userid=1001", null))
                    .path("state").path("data").path("pushNotificationSettings").path(kind).asText();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
