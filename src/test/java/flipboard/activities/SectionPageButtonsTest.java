/*
 * Checks the buttons drawn on a tablet section's pages for topic/kitchen-lab, judging each by the
 * intent it starts. These are the pagebox's first tile, its more button and the album button.
 * onPages waits until the flip view has built its pages and one of them holds a view with the
 * given id. kitchenLab builds the section screen for that topic from its section intent. One test
 * loads the section through OnStubServer before any screen exists, to check that the pagebox also
 * appears when the content is already there at open.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.section.SectionFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;
import flipboard.service.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The buttons on a tablet section's pages: the section's pagebox (its sidebar group) opens a
 * tile's section and, with its more button, the content guide; an album's button opens the
 * album's items as a section.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class SectionPageButtonsTest {

    /** The view of that id on one of the section's pages, once the pages are there. */
    private static View onPages(SectionTabletActivity screen, int id) {
        // A one-slot array holds the result because the lambda cannot assign a local variable; the
        // value found inside the wait is read after it ends.
        View[] found = new View[1];
        await("a view on the pages", () -> {
            SectionFragment fragment = screen.sectionFragment;
            // Pages are searched from 0 and the loop stops at the first match; a null flipViews
            // counts as no pages yet, so the wait goes on until pages exist.
            for (int i = 0; fragment.flipViews != null && i < fragment.flipViews.getNumberOfPages() && found[0] == null; i++) {
                found[0] = fragment.flipViews.getPageView(i).findViewById(id);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static SectionTabletActivity kitchenLab() {
        Intent intent = Section.createIntent(FlipboardApplication.instance, "topic/kitchen-lab", null);
        return Robolectric.buildActivity(SectionTabletActivity.class, intent).setup().get();
    }

    @Test
    public void pageboxOpensItsSectionAndTheGuide() {
        SectionTabletActivity screen = kitchenLab();
        View tiles = onPages(screen, R.id.pagebox_items);
        ((android.view.ViewGroup) tiles).getChildAt(0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("topic/trail-maps", opened.getStringExtra("sid"));

        // The more button is looked up on its own, since it need not be on the page that held the
        // tiles.
        onPages(screen, R.id.pagebox_more_button).performClick();
        opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContentDrawerPhoneActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** A section loaded before it is opened (as by the TOC's Refresh) shows its pagebox too. */
    @Test
    public void loadedSectionShowsItsPagebox() {
        // getOrCreateSection gives the current user's section for the id, and it is loaded before
        // kitchenLab builds the screen, so the screen opens with content already present.
        OnStubServer.load(FlipboardManager.instance.user.getOrCreateSection("topic/kitchen-lab"));
        assertEquals(View.VISIBLE, onPages(kitchenLab(), R.id.pagebox_more_button).getVisibility());
    }

    @Test
    public void albumButtonOpensTheAlbumAsASection() {
        SectionTabletActivity screen = kitchenLab();
        onPages(screen, R.id.album_section_button).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // The album opens with its item id as the section id, and the source bundle records that
        // the open came from an album item.
        assertEquals("kl-3", opened.getStringExtra("sid"));
        assertEquals("item-album", opened.getBundleExtra("extra_content_discovery_from_source").getString("source"));
    }
}
