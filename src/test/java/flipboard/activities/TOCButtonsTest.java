/*
 * Builds the table of contents activity from the launch intent after a sign-in with the first
 * launch flag cleared, then presses its buttons and checks the intents they start or the state of
 * its view. The account and content guide buttons start the same drawer activity and differ only
 * in the open_in_account extra. A long press on the first page's first tile raises the remove
 * overlay, which a tap on the overlay or the refresh button must take away. The second test opens
 * action bar overflow entries through SectionButtonsTest.overflow, whose null answer means no
 * entry has that title.
 */
package flipboard.activities;

import android.content.Intent;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.toc.TOCView;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The table of contents' buttons: the account and the content guide open the drawer (on the
 * account page, or not), refresh and a tap on the page take away a section's remove overlay; its bar
 * opens the settings and the compose screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w360dp-h640dp")
public class TOCButtonsTest {
    @Test
    public void tocButtonsOpenTheDrawerAndCloseTheOverlay() {
        TOCActivity toc = openToc();
        TOCView tocView = toc.tocView;

        toc.findViewById(R.id.toc_account_button).performClick();
        Intent opened = shadowOf(toc).getNextStartedActivity();
        assertEquals(ContentDrawerPhoneActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("open_in_account", false));
        // The drawer is built from the account button's intent to check that it opens with the
        // account page showing.
        ContentDrawerPhoneActivity drawer = Robolectric.buildActivity(ContentDrawerPhoneActivity.class, opened).setup().get();
        assertEquals("Your account", ((TextView) drawer.viewFlipper.getCurrentView().findViewById(R.id.title)).getText().toString());
        toc.findViewById(R.id.toc_content_guide_button).performClick();
        // The content guide's intent passes whether the extra is absent or false, since false is
        // the default read here.
        assertFalse(shadowOf(toc).getNextStartedActivity().getBooleanExtra("open_in_account", false));

        tocView.getPages().get(0).getChildAt(0).performLongClick();
        toc.findViewById(R.id.toc_overlay).performClick();
        assertFalse("a tap on the page left the overlay", tocView.isOverlayVisible());
        // The overlay is raised again before refresh, since the tap on the page already removed
        // the first one.
        tocView.getPages().get(0).getChildAt(0).performLongClick();
        toc.findViewById(R.id.toc_refresh_button).performClick();
        assertFalse("refresh left the overlay", tocView.isOverlayVisible());
    }

    @Test
    public void tocBarOpensSettingsAndCompose() {
        TOCActivity toc = openToc();
        SectionButtonsTest.overflow(toc.getFLActionBar(), "Settings");
        assertEquals(SettingsActivity.class.getName(), shadowOf(toc).getNextStartedActivity().getComponent().getClassName());
        SectionButtonsTest.overflow(toc.getFLActionBar(), "Compose");
        assertEquals(ComposeActivity.class.getName(), shadowOf(toc).getNextStartedActivity().getComponent().getClassName());
        // The helper answers null when the overflow has no entry with that title, which is the
        // case outside debug mode.
        assertNull("reset network is for debug mode", SectionButtonsTest.overflow(toc.getFLActionBar(), "Reset network"));
    }

    private static TOCActivity openToc() {
        OnStubServer.signIn("averyq", "maple-leaf-7");
        // do_first_launch is committed as false before the build, so the launch intent leads to
        // the table of contents rather than the first run.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("do_first_launch", false).commit();
        return Robolectric.buildActivity(TOCActivity.class, LaunchActivity.createLaunchIntent(FlipboardApplication.instance)).setup().get();
    }
}
