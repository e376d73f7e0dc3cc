/*
 * Opens a section through the intent the app builds for it and, page by page, collects the text of
 * every visible text view. The loop lets the app's work run for a while, reads the screen, then
 * flips to the next page if there is one. It stops once all the expected titles have been seen or
 * 20 seconds have passed. The test then names any title that never appeared, along with everything
 * it did see.
 */
package flipboard.gui.section;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.gui.FLTextIntf;
import flipboard.service.OnStubServer;
import flipboard.service.Section;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Showing a section: the screen the app opens for a section (Section.createIntent, as the table
 * of contents does) loads the section from the stand-in server and shows its items' titles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class SectionScreenTest {

    /** The texts of the text views shown on the screen (none for a view not there yet). */
    public static List<String> visibleText(View view) {
        List<String> text = new ArrayList<String>();
        // A view that is missing, hidden, or has no visible rect adds nothing, and neither do its
        // children, so text in hidden pages is never collected.
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return text;
        }
        // Both TextView and FLTextIntf count as text; any other view adds no text of its own and
        // is only searched through.
        CharSequence own = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof FLTextIntf ? ((FLTextIntf) view).getText() : null;
        if (own != null) {
            text.add(own.toString());
        }
        // Children are searched depth-first in child order; the same text can be added more than
        // once, which only matters for contains checks.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.addAll(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text;
    }

    /** Runs the main looper and the app's background work for a while. */
    private static void settle(long millis) throws InterruptedException {
        // Measured in wall-clock time: each step advances the main looper by 50 ms and runs what
        // is due, then sleeps so background threads can make progress.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void sectionScreenShowsTheItemsTitles() throws Exception {
        Intent intent = Section.createIntent(FlipboardApplication.instance, "topic/night-sky", null);
        // The activity class is read from the intent, so the test opens whichever screen
        // Section.createIntent names.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // The section's own title plus three item titles, each expected on some page.
        List<String> titles = Arrays.asList("Night Sky", "A beginner's map of the winter stars", "Choosing a first telescope",
                "Why the moon looks bigger near the horizon");
        // Page by page, as the reader flips through the section.
        List<String> seen = new ArrayList<String>();
        long end = System.currentTimeMillis() + 20000;
        // Text seen on earlier pages is kept, so titles spread over several pages all count.
        while (!seen.containsAll(titles) && System.currentTimeMillis() < end) {
            settle(300);
            seen.addAll(visibleText(screen.getWindow().getDecorView()));
            SectionFragment fragment = ((flipboard.activities.SectionTabletActivity) screen).sectionFragment;
            // Flips only when there is a later page; on the last page the loop just keeps settling
            // until the titles appear or time runs out.
            if (fragment.flipViews != null && fragment.flipViews.getCurrentViewIndex() < fragment.flipViews.getNumberOfPages() - 1) {
                fragment.flipViews.flipToNext();
            }
        }
        for (String title : titles) {
            // The failure message includes everything that was seen, so a missing or renamed title
            // is easy to spot.
            assertTrue("the section screen lacks \"" + title + "\": " + seen, seen.contains(title));
        }
    }
}
