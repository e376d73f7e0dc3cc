/*
 * Taps the content drawer's own buttons and checks which activity each one starts, or what happens
 * on screen. The phone test goes from the settings button, through the account header, to the
 * create-account button on the account page. The tablet test taps edit while the account page
 * hides the list, then taps beside the drawer. Both build their drawer with Robolectric against
 * the stub server.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.service.OnStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content drawer's own buttons: on a phone the account header (which, with no account,
 * offers to create one) and settings; on a tablet the edit button and a tap beside the drawer, which closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w360dp-h640dp")
public class ContentDrawerButtonsTest {
    @Test
    public void phoneDrawerOpensSettingsAndAccountCreation() {
        ContentDrawerPhoneActivity drawer = Robolectric.buildActivity(ContentDrawerPhoneActivity.class,
                new Intent(FlipboardApplication.instance, ContentDrawerPhoneActivity.class)).setup().get();
        drawer.findViewById(R.id.content_drawer_settings_button).performClick();
        // The settings button must start SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());

        // The header puts the account page on the flipper; with no account signed in, that page
        // has the create-account button.
        drawer.findViewById(R.id.content_drawer_account_header).performClick();
        drawer.viewFlipper.getCurrentView().findViewById(R.id.content_drawer_create_account_button).performClick();
        Intent opened = shadowOf(drawer).getNextStartedActivity();
        assertEquals(CreateAccountActivity.class.getName(), opened.getComponent().getClassName());
        // A start for a result is recorded both as a start and as a start for a result, so this
        // second read still finds it and can check its request code against 7737.
        assertEquals(7737, shadowOf(drawer).getNextStartedActivityForResult().requestCode);
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void tabletDrawerEditsAndClosesOnATapBesideIt() {
        // Uses w1024dp-h768dp to get the tablet layout.
        ContentDrawerTabletActivity drawer = Robolectric.buildActivity(ContentDrawerTabletActivity.class,
                new Intent(FlipboardApplication.instance, ContentDrawerTabletActivity.class)).setup().get();
        // The drawer opens on the rail's account page, which hides the list: a hidden list
        // keeps its edit state and the button its label.
        await("the account page", () -> drawer.editList.getVisibility() == View.GONE);
        FLButton edit = drawer.findViewById(R.id.content_drawer_edit_button);
        // With the list hidden, tapping edit leaves editing false and the label as the plain edit
        // string.
        edit.performClick();
        assertFalse(drawer.editList.editing);
        assertEquals(drawer.getString(R.string.content_drawer_edit), edit.getText().toString());

        // A tap on the area beside the drawer must finish the activity.
        drawer.findViewById(R.id.content_drawer_outside).performClick();
        assertTrue("the drawer stays open", drawer.isFinishing());
    }
}
