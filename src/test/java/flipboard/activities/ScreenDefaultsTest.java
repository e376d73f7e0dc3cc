/*
 * Checks what several screens show when they first appear, each built with Robolectric at 360dp by
 * 640dp so that column counts and layouts are fixed. openHome is the shared setup for the home
 * screen. It signs in and sets preferences that skip the first run and choose the tabbed home. It
 * then builds MainActivity from the launch intent and moves its pager to a tab. The web link test
 * checks two things in order: first that the manifest routes a browsable web link to the deep link
 * handler, then that the handler, built with that link, starts an activity whose section id wraps
 * the link.
 */
package flipboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.service.FacebookDeepLinkHandler;
import flipboard.service.FlipboardManager;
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
 * What screens show before a tap: the home's grid of sections in columns with its trash away
 * until a drag, no Samsung sign-in while Samsung is off, the daydream settings' header, and a web
 * link from outside reaching the deep link handler, which opens it as a section.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w360dp-h640dp")
public class ScreenDefaultsTest {
    @Test
    public void sectionGridHasColumnsAndHidesItsTrash() {
        MainActivity home = openHome(1);
        await("the grid of sections", () -> home.findViewById(R.id.toc_grid_view) != null);
        // The expected 3 columns hold for the 360dp width fixed by the class's qualifiers.
        assertEquals(3, ((GridView) home.findViewById(R.id.toc_grid_view)).getNumColumns());
        // The trash button's layout params are cast to FrameLayout params, so its parent must be a
        // FrameLayout or the cast throws.
        FrameLayout.LayoutParams trash = (FrameLayout.LayoutParams) home.findViewById(R.id.toc_floating_button).getLayoutParams();
        assertFalse(home.findViewById(R.id.toc_floating_button).isShown());
        // Masking with HORIZONTAL_GRAVITY_MASK drops any vertical part, so a gravity of LEFT |
        // BOTTOM still passes as LEFT.
        assertEquals(Gravity.LEFT, trash.gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    /** Signs Avery in and opens the home with tabs (after the first run) on this tab. */
    static MainActivity openHome(int tab) {
        OnStubServer.signIn("averyq", "maple-leaf-7");
        // commit writes synchronously, so both values are stored before MainActivity reads them
        // during setup.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("do_first_launch", false).putBoolean("settings_tab_homescreen", true).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                LaunchActivity.createLaunchIntent(FlipboardApplication.instance)).setup().get();
        // Passing false for smoothScroll switches the tab at once, so no scroll animation has to
        // finish before the caller inspects the tab.
        home.pager.setCurrentItem(tab, false);
        return home;
    }

    @Test
    public void loginHidesSamsungSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // isShown is false when the view or any ancestor is not visible, so this passes whether
        // the button itself or its container is hidden.
        assertFalse(login.findViewById(R.id.samsung_login_button).isShown());
    }

    @Test
    public void daydreamSettingsHeaderNamesTheScreen() {
        FlipboardDreamSettings settings = Robolectric.buildActivity(FlipboardDreamSettings.class).setup().get();
        assertEquals(settings.getString(R.string.settings_daydream_title),
                ((FLTextIntf) settings.findViewById(R.id.settings_header_text)).getText().toString());
    }

    @Test
    public void webLinkReachesTheDeepLinkHandler() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/garden/rye"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // queryIntentActivities resolves against the manifest's intent filters, so this fails if
        // the handler's filter stops matching a BROWSABLE https link, even before the handler is
        // run.
        assertTrue(FlipboardApplication.instance.getPackageManager().queryIntentActivities(link, 0).stream()
                .anyMatch(info -> info.activityInfo.name.equals(FacebookDeepLinkHandler.class.getName())));
        FacebookDeepLinkHandler handler = Robolectric.buildActivity(FacebookDeepLinkHandler.class, link).setup().get();
        Intent opened = shadowOf(handler).getNextStartedActivity();
        // The link is percent-encoded twice: ':' becomes %3A and then %253A, because the second
        // pass encodes the '%' itself as %25; likewise '/' ends as %252F, while the single %2F
        // after url is encoded once.
        assertEquals("resolve/flipboard/url%2Fhttps%253A%252F%252Fexample.org%252Fgarden%252Frye", opened.getStringExtra("sid"));
    }
}
