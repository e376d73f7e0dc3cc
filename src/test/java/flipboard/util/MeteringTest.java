/*
 * Robolectric tests of metered reading. Each test signs in, loads the harbor-ledger section and
 * opens a DetailActivity on it. It then simulates price-tag taps through tap(), which passes the
 * item to onPriceTagButtonClicked in a throwaway View's tag and reports which activity class was
 * started. Reads are counted across the taps of one test, so their order matters. Each item's
 * access type is afterwards read back from MeteringHelper on the same screen.
 */
package flipboard.util;

import android.content.Intent;
import android.view.View;

import flipboard.activities.DetailActivity;
import flipboard.activities.DetailActivityStayOnRotation;
import flipboard.app.FlipboardApplication;
import flipboard.service.OnStubServer;
import flipboard.service.Section;
import flipboard.service.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A publisher's metered articles, opened from the detail screen's price tag as the app opens them
 * (FeedActivity.onPriceTagButtonClicked counts each read through MeteringHelper.getAccessType).
 * The stand-in server's publisher (service "nytimes") allows 2 free articles a day; its section "topic/harbor-ledger"
 * has one free item (hl-1) and three metered ones (hl-2..hl-4). The tap itself shows no roadblock
 * (a metered item opens DetailActivity at any access type), so the counted reads are checked through
 * MeteringHelper afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class MeteringTest {

    /** Opens the detail screen of the section's free item, as AndroidUtil.openItem does. */
    private static DetailActivity detail(Section section) {
        Intent open = new Intent(FlipboardApplication.instance, DetailActivity.class)
                .putExtra("sid", section.getRemoteId()).putExtra("extra_current_item", "hl-1");
        // setup() takes the activity through create, start and resume, so the click handler runs
        // on a live screen.
        return Robolectric.buildActivity(DetailActivity.class, open).setup().get();
    }

    /** Taps the price tag of the item; returns the screen that the tap started. */
    private static String tap(DetailActivity screen, Section section, String itemId) {
        // The View serves only as the holder of the tag that the click handler reads the item
        // from.
        View tag = new View(screen);
        tag.setTag(section.findItem(itemId));
        screen.onPriceTagButtonClicked(tag);
        // getNextStartedActivity also takes the intent off the shadow's queue, so each tap reports
        // only the screen it started itself.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void freeArticlesThenLimit() {
        User user = OnStubServer.signIn("minal", "tide-pool-4");
        Section ledger = OnStubServer.load(user.findSection("topic/harbor-ledger"));
        DetailActivity screen = detail(ledger);

        // The free item opens the screen that stays on rotation, and a metered one opens the plain
        // DetailActivity.
        assertEquals(DetailActivityStayOnRotation.class.getName(), tap(screen, ledger, "hl-1"));
        assertEquals(DetailActivity.class.getName(), tap(screen, ledger, "hl-2"));
        // Reading hl-2 again does not use up the second free article: hl-3 still gets it.
        tap(screen, ledger, "hl-2");
        tap(screen, ledger, "hl-3");
        // Trace: hl-2 and hl-3 took the two free reads, so both stay METERED, while hl-4, a third
        // distinct item, gets LIMIT_REACHED.
        assertEquals(MeteringHelper$AccessType.METERED, MeteringHelper.getAccessType(screen, ledger.findItem("hl-3")));
        assertEquals(MeteringHelper$AccessType.METERED, MeteringHelper.getAccessType(screen, ledger.findItem("hl-2")));
        assertEquals(MeteringHelper$AccessType.LIMIT_REACHED, MeteringHelper.getAccessType(screen, ledger.findItem("hl-4")));
    }

    @Test
    public void subscriberIsNotStopped() {
        User user = OnStubServer.signIn("solb", "salt-wind-8");
        Section ledger = OnStubServer.load(user.findSection("topic/harbor-ledger"));
        DetailActivity screen = detail(ledger);

        tap(screen, ledger, "hl-2");
        tap(screen, ledger, "hl-3");
        // These are the same taps as in the test above, yet for a subscriber the third metered
        // item is SUBSCRIBED rather than LIMIT_REACHED.
        assertEquals(MeteringHelper$AccessType.SUBSCRIBED, MeteringHelper.getAccessType(screen, ledger.findItem("hl-4")));
    }
}
