/*
 * Checks that the home tab's hint from hints.json opens as a lightbox page. The shared HintManager
 * is cleared of past usage and made to watch the file again. The test waits until the loaded
 * config names homeTabHint, then opens the tab home and scans the started intents for the
 * lightbox. Built from that intent, the lightbox must show the hint's title and load the hint's
 * page URL from the server.
 */
package flipboard.activities;

import android.content.Intent;
import android.webkit.WebView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.OnStubServer;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hints of the server's hints.json on the tab home: the home tab's hint is a page, which
 * opens in the lightbox with its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w360dp-h640dp")
public class HintPageTest {
    @Test
    public void pageHintOpensInTheLightbox() {
        HintManager hints = HintManager.instance;
        // Clearing recorded usage lets a hint that was shown in an earlier test show again.
        hints.wipeUsage();
        // As HintManager watches the file (the manager outlives this test's app).
        FlipboardManager.instance.watchFile("hints.json", hints);
        await("the hints", () -> hints.hintConfig != null && String.valueOf(hints.hintConfig.getList("hints")).contains("homeTabHint"));

        MainActivity home = TabHome.open("averyq", "maple-leaf-7", 0);
        Intent page = null;
        // Other screens may be started first; the loop drains started intents until the lightbox
        // one is found or none remain, leaving page null if it never appears.
        for (Intent started = shadowOf(home).getNextStartedActivity(); started != null && page == null; started = shadowOf(home).getNextStartedActivity()) {
            page = LightBoxHintActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
        }
        assertNotNull("no hint page opened", page);
        LightBoxHintActivity lightbox = Robolectric.buildActivity(LightBoxHintActivity.class, page).setup().get();
        assertEquals("Your home", ((FLTextIntf) lightbox.findViewById(R.id.action_bar_title_label)).getText().toString());
        assertEquals(StubServer.baseUrl() + "/v1/static/hints/home.html", shadowOf((WebView) lightbox.findViewById(R.id.lightbox_webview)).getLastLoadedUrl());
    }
}
