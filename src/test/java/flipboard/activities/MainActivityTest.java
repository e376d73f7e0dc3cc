/*
 * Checks the tab home on a phone. With the first launch marked done and the tab home setting on,
 * the launch intent must target MainActivity. All five tabs must be shown, with the first one
 * selected. The first tab's pager must come to show the title of at least one of the user's cover
 * stories. The stories load from the server, so both their arrival and their display are awaited.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;
import flipboard.service.Section;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static flipboard.gui.section.SectionScreenTest.visibleText;
import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The phone home with tabs (the "settings_tab_homescreen" setting, after the first run): the
 * launch opens MainActivity, whose tabs are on show and whose home tab shows the cover stories
 * of the sections the user follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w360dp-h640dp")
public class MainActivityTest {
    @Test
    public void homeTabShowsTheCoverStories() {
        OnStubServer.signIn("averyq", "maple-leaf-7");
        // commit, unlike apply, writes before it returns, so createLaunchIntent on the next line
        // already reads both flags.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("do_first_launch", false).putBoolean("settings_tab_homescreen", true).commit();
        Intent launch = LaunchActivity.createLaunchIntent(FlipboardApplication.instance);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        for (int tab = 0; tab < 5; tab++) {
            assertTrue("tab " + tab + " is not on show", home.slidingTabLayout.getTabView(tab).isShown());
        }
        assertEquals(0, home.pager.getCurrentItem());
        // The cover stories come from the server: the newest items of the sections Avery follows.
        Section cover = FlipboardManager.instance.user.coverStories;
        // getItems is null until the stories load; the match compares each visible text with each
        // item title exactly.
        await("the cover stories on the home tab", () -> cover.getItems() != null && visibleText(home.pager).stream()
                .anyMatch(text -> cover.getItems().stream().anyMatch(item -> text.equals(item.title))));
    }
}
