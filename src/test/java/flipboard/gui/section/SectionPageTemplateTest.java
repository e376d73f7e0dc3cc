/*
 * Lays out six items on pages using SectionFragment.createGroup and the templates the app loaded.
 * createGroup takes its items out of the list it is given and returns null when it will not make a
 * page. The loop therefore repeats until that happens, checking that each page fills every area
 * and differs in layout from the page before it. Any items left over go on one last page that is
 * allowed to be partial. The pages, joined, must give back the original items in order.
 */
package flipboard.gui.section;

import android.os.Looper;

import flipboard.app.FlipboardApplication;
import flipboard.model.FeedItem;
import flipboard.service.OnStubServer;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How a section's items are laid out on pages (SectionFragment.createGroup with the server's
 * sectionPageTemplates.json): each page takes as many items as its template has areas, two pages
 * in a row don't share a layout, an item that wants a full page gets one, and the last items wait
 * for more unless a partial page is allowed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class SectionPageTemplateTest {

    /**
     * Only the id, the title and wantsFullPage differ between items; everything else is left at
     * FeedItem defaults.
     */
    private static FeedItem item(int i, boolean fullPage) {
        FeedItem item = new FeedItem();
        item.type = "post";
        item.id = "item" + i;
        item.title = "A story of some length, number " + i;
        item.wantsFullPage = fullPage;
        return item;
    }

    @Test
    public void itemsAreLaidOutOnPages() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Templates are loaded asynchronously at startup; the loop runs the main looper for up to
        // 10 seconds and then goes on even if none arrived.
        while (System.currentTimeMillis() < end && FlipboardApplication.instance.sectionPageTemplates.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        SectionFragment fragment = new SectionFragment();
        List<FeedItem> items = new ArrayList<FeedItem>();
        for (int i = 0; i < 6; i++) {
            // Only item 0 asks for a full page, so the first page should hold it alone.
            items.add(item(i, i == 0));
        }
        // A copy of the original order, because createGroup removes the items it places from the
        // items list.
        List<FeedItem> all = new ArrayList<FeedItem>(items);
        List<Group> pages = new ArrayList<Group>();
        List<GroupFranchiseMeta> none = Collections.emptyList();
        Group page;
        // 1080 by 1920 is the page size passed in; false forbids a partial page, so null means the
        // remaining items cannot fill a template.
        while ((page = fragment.createGroup(items, pages, none, 1080, 1920, false)) != null) {
            // Every area of the page's template holds exactly one item, so no area is left empty.
            assertEquals("a page with empty areas", page.template.getAreas(true).size(), page.items.size());
            // The check starts at the third page, comparing each new page's template with the one
            // before it.
            if (pages.size() > 1) {
                assertNotSame("two pages in a row share a layout", pages.get(pages.size() - 1).template, page.template);
            }
            pages.add(page);
        }
        // Fewer than three items may wait; more than that should have filled another page.
        assertTrue("the last items neither fill a page nor wait", items.size() < 3);
        if (!items.isEmpty()) {
            // true allows a partial page, so the leftover items still get placed and the order
            // check below covers them.
            pages.add(fragment.createGroup(items, pages, none, 1080, 1920, true));
        }

        // The first page must be a full page, holding item 0.
        assertTrue("the full-page item shares its page", pages.get(0).isFullPage());
        List<FeedItem> laidOut = new ArrayList<FeedItem>();
        for (Group group : pages) {
            laidOut.addAll(group.items);
        }
        // Joining the pages' items must give back the six items in their original order, with none
        // dropped or repeated.
        assertEquals(all, laidOut);
    }
}
