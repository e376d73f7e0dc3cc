/*
 * Opens the section screen on a 1024 by 768dp display and waits until it has finished refreshing
 * and has pages. It records the item ids and the page count, swipes right on the first page, and
 * waits for a refresh to start and then end. The ids, in their original order, and the page count
 * must then match the values recorded before the swipe. shownIds collects item ids from both the
 * laid-out pages and the items still waiting for one.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import flipboard.activities.SectionTabletActivity;
import flipboard.app.FlipboardApplication;
import flipboard.model.FeedItem;
import flipboard.service.OnStubServer;
import flipboard.service.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Refreshing a section on the tablet: a swipe back on the first page fetches the newest items;
 * with nothing new on the server, the pages stay as they were.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w1024dp-h768dp")
public class SectionRefreshTest {
    @Test
    public void refreshWithNothingNewKeepsThePages() {
        // No sign-in here; the section is opened the same way the table of contents opens it.
        Intent intent = Section.createIntent(FlipboardApplication.instance, "topic/night-sky", null);
        SectionTabletActivity screen = Robolectric.buildActivity(SectionTabletActivity.class, intent).setup().get();
        SectionFragment fragment = screen.sectionFragment;
        // The screen must be idle, with the flip views created and some ids shown, before the
        // snapshot is taken; otherwise the initial load would change it later.
        await("the pages", () -> !fragment.isRefreshing && fragment.flipViews != null && !shownIds(fragment).isEmpty());
        int pages = fragment.flipViews.getNumberOfPages();
        List<String> shown = shownIds(fragment);

        // A swipe to the right on the first page.
        long down = SystemClock.uptimeMillis();
        // Down at x=100, a move to 300, then up at 600, all at y=300: a 500-pixel drag to the
        // right on the first page, which is a swipe back.
        fragment.flipViews.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 300, 0));
        fragment.flipViews.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 300, 300, 0));
        fragment.flipViews.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 600, 300, 0));
        // Waiting for the refresh to start first matters, because the wait for its end would
        // otherwise pass at once with isRefreshing still false.
        await("the refresh", () -> fragment.isRefreshing);
        await("the refresh's end", () -> !fragment.isRefreshing);

        // The same ids in the same order, so the refresh neither reordered nor replaced any item.
        assertEquals(shown, shownIds(fragment));
        // The set is as large as the list, so no item was shown twice.
        assertEquals(shown.size(), new HashSet<String>(shown).size());
        assertEquals(pages, fragment.flipViews.getNumberOfPages());
    }

    /** The ids of the items on the section's pages and of those waiting for one. */
    private static List<String> shownIds(SectionFragment fragment) {
        // Groups come first, in page order, and then the pending items, so the list order follows
        // the reading order.
        List<String> ids = new ArrayList<String>();
        for (Group group : fragment.groups) {
            for (FeedItem item : group.items) {
                ids.add(item.id);
            }
        }
        for (FeedItem item : fragment.pendingItems) {
            ids.add(item.id);
        }
        return ids;
    }
}
