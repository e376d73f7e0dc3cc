/*
 * Checks that tapping a section brick in the content guide starts SectionTabletActivity with that
 * section's id, on each screen that shows the guide. assertOpens polls the window's view tree for
 * a view whose content description is the section title and is on show. It taps that view and
 * reads the activity it started. The drawer test first opens the Outdoors folder so its bricks are
 * on show.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.gui.ContentDrawerView;
import flipboard.model.ContentDrawerListItem;
import flipboard.service.OnStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content guide's bricks (two sections of half a row share a row) open their sections, on
 * each screen that shows the guide: its own screen, the home's guide tab and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w360dp-h640dp")
public class ContentGuideBricksTest {
    @Test
    public void guideScreenBrickOpensItsSection() {
        ContentGuideActivity guide = Robolectric.buildActivity(ContentGuideActivity.class).setup().get();
        assertOpens(guide, "Trail Maps", "topic/trail-maps");
    }

    @Test
    public void homeGuideTabBrickOpensItsSection() {
        // ScreenDefaultsTest.openHome(2) opens the home screen on tab 2, the guide tab.
        assertOpens(ScreenDefaultsTest.openHome(2), "Garden Notes", "topic/garden-notes");
    }

    @Test
    public void drawerBrickOpensItsSection() {
        ContentDrawerPhoneActivity drawer = Robolectric.buildActivity(ContentDrawerPhoneActivity.class,
                new Intent(FlipboardApplication.instance, ContentDrawerPhoneActivity.class)).setup().get();
        ContentDrawerView root = (ContentDrawerView) drawer.viewFlipper.getCurrentView();
        // The root page fills asynchronously, so the test waits for the first items.
        await("the guide's folders", () -> root.adapter.getCount() > 0);
        for (int i = 0; i < root.adapter.getCount(); i++) {
            if ("Outdoors".equals(((ContentDrawerListItem) root.adapter.getItem(i)).getTitle())) {
                // Adapter indexes leave out header views but ListView positions include them. With
                // one header and Outdoors at adapter index 1, the click goes to position 2.
                shadowOf(root.listView).performItemClick(i + root.listView.getHeaderViewsCount());
            }
        }
        assertOpens(drawer, "Night Sky", "topic/night-sky");
    }

    /** Taps the brick of the section with this title and checks that its section opened. */
    private static void assertOpens(Activity activity, String title, String remoteId) {
        ArrayList<View> found = new ArrayList<View>();
        await("the brick of " + title, () -> {
            // findViewsWithText appends to the list, so it is cleared on every poll.
            found.clear();
            // Matches on content description, not on visible text, so a brick must carry its
            // section title as its description.
            activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            // The first match must be on show: a match on a hidden page doesn't count, and only
            // found.get(0) is tapped.
            return !found.isEmpty() && found.get(0).isShown();
        });
        found.get(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The brick must start SectionTabletActivity with the section's remote id in "sid".
        assertEquals(SectionTabletActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(remoteId, opened.getStringExtra("sid"));
    }
}
