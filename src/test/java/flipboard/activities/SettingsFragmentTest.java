/*
 * Checks the server setting on the settings screen through two of its dialogs, reading the request
 * base URL back from the manager after each. A base URL is first stored in shared preferences, and
 * then SettingsActivity is built. The stub server's URL is typed into the dialog of type 117 and
 * confirmed, and then the neutral button of the dialog of type 103 is pressed. open shows a dialog
 * through the settings fragment and idles the main looper so that posted work runs. It then
 * returns the dialog fragment found under its tag.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server setting on the settings screen: a server address added there becomes the one that
 * every request of the app goes to (Flap's base URL), and Reset goes back to the default server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class SettingsFragmentTest {

    /** Shows the settings dialog of the type and returns it, as the fragment built it. */
    private static FLAlertDialogFragment open(SettingsActivity activity, int type) {
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("settings");
        settings.showDialog(type);
        // The idle comes before the lookup so that any transaction posted by showDialog has run
        // and the dialog fragment is attached.
        shadowOf(Looper.getMainLooper()).idle();
        return (FLAlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alertDialog");
    }

    @Test
    public void addedServerIsWhereRequestsGo() {
        FlipboardManager manager = FlipboardManager.instance;
        // This value is stored before the activity is built; the assertion after adding a server
        // shows that it is replaced.
        manager.sharedPreferences.edit().putString("server_baseurl", "http://127.0.0.1:1").commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // The dialog of type 117 carries an EditText as its custom view, as the cast on the next
        // line needs.
        FLAlertDialogFragment add = open(activity, 117);
        ((EditText) add.customView).setText(StubServer.baseUrl() + "/");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text typed was baseUrl() plus a '/', yet the base URL must equal baseUrl() alone, so
        // that added slash is dropped.
        assertEquals(StubServer.baseUrl(), manager.getFlap().getBaseUrl());
        // buildUrl must put the path right after the new base URL; startsWith allows anything it
        // appends after the path.
        assertTrue(manager.getFlap().buildUrl("/v1/users/updateFeed", manager.user).startsWith(StubServer.baseUrl() + "/v1/users/updateFeed"));

        // The returned fragment is not needed here; the button is reached through the latest
        // dialog instead.
        open(activity, 103);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the neutral button, the base URL is the fragment's defaultServerUrl, neither the
        // server added above nor the preference stored at the start.
        assertEquals(SettingsFragment.defaultServerUrl, manager.getFlap().getBaseUrl());
    }
}
