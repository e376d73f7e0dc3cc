/*
 * Drives the content drawer activities against the stub server and checks what each list shows and
 * what each tap starts. On a phone, a ViewFlipper holds one ContentDrawerView page per level. The
 * helpers read the page on show, and map a title to its list position, with header rows kept as
 * nulls so the position still matches the ListView. On a tablet, categoriesAdapter fills the rail
 * and listAdapter fills the folder list, while the account and contents pages are fragments. Those
 * fragments are only checked after the main looper has run.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.ContentDrawerView;
import flipboard.model.ContentDrawerListItem;
import flipboard.service.OnStubServer;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's content drawer (as ContentDrawerActivity.openContentDrawer opens it on a phone):
 * it lists the content guide's folders, a tapped folder shows its sections, and a tapped
 * section opens that section's screen; the tablet's rail holds the account, the user's contents
 * and the guide's folders, each shown when tapped, and the account on show when opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w360dp-h640dp")
public class ContentDrawerActivityTest {
    @Test
    public void drawerOpensASectionOfAFolder() {
        // Runs with the phone qualifiers w360dp-h640dp from the class config.
        ContentDrawerPhoneActivity drawer = Robolectric.buildActivity(ContentDrawerPhoneActivity.class,
                new Intent(FlipboardApplication.instance, ContentDrawerPhoneActivity.class)).setup().get();
        // The guide loads asynchronously, so the test waits until the Home folder is listed.
        await("the guide's folders", () -> titles(drawer).contains("Home"));
        assertEquals("[Edit, Outdoors, Home]", titles(drawer).toString());

        // position counts header rows as well, so the index matches the ListView position that
        // performItemClick needs.
        shadowOf(shown(drawer)).performItemClick(position(drawer, "Home"));
        // After the tap, the flipper shows the folder's page, so titles now reads that page.
        assertEquals("[Kitchen Lab]", titles(drawer).toString());
        shadowOf(shown(drawer)).performItemClick(position(drawer, "Kitchen Lab"));

        // A tapped section starts SectionTabletActivity with the section's remote id in "sid".
        Intent opened = shadowOf(drawer).getNextStartedActivity();
        assertNotNull("the drawer opened no section", opened);
        assertEquals(SectionTabletActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("topic/kitchen-lab", opened.getStringExtra("sid"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletRailShowsTheAccountTheContentsAndEachFolder() {
        // Signs in first, because the rail's header row shows the account.
        OnStubServer.signIn("averyq", "maple-leaf-7");
        ContentDrawerTabletActivity drawer = Robolectric.buildActivity(ContentDrawerTabletActivity.class,
                new Intent(FlipboardApplication.instance, ContentDrawerTabletActivity.class)).setup().get();
        // Six entries: the header row at position 0 plus five rail titles.
        await("the guide's folders", () -> drawer.categoriesAdapter.getCount() == 6);
        // Builds the header row at position 0; its title must equal the stub account's display
        // name exactly as asserted.
        View header = drawer.categoriesAdapter.getView(0, null, drawer.categoriesList);
        assertEquals("AVERY QUILL", ((TextView) header.findViewById(R.id.row_title)).getText().toString());
        List<String> rail = new ArrayList<String>();
        // Starts at 1 to skip the header, so rail index i is adapter position i + 1.
        for (int i = 1; i < 6; i++) {
            rail.add(drawer.categoriesAdapter.getCategoryTitle(i));
        }
        assertEquals("[Account, Contents, Edit, Outdoors, Home]", rail.toString());

        // Outdoors sits at rail index 3, which is list position 4 once the header is counted.
        shadowOf(drawer.categoriesList).performItemClick(rail.indexOf("Outdoors") + 1);
        List<String> sections = new ArrayList<String>();
        for (int i = 0; i < drawer.listAdapter.getCount(); i++) {
            sections.add(drawer.listAdapter.itemAt(i).getTitle());
        }
        // listAdapter now holds the three sections of Outdoors.
        assertEquals("[Garden Notes, Trail Maps, Night Sky]", sections.toString());
        shadowOf(drawer.categoriesList).performItemClick(rail.indexOf("Contents") + 1);
        // Runs the main looper so the fragment transaction commits before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the user's contents are not on show", drawer.tocFragment.isAdded());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletDrawerOpenedAgainShowsTheAccount() {
        OnStubServer.signIn("averyq", "maple-leaf-7");
        ContentDrawerTabletActivity first = Robolectric.buildActivity(ContentDrawerTabletActivity.class,
                new Intent(FlipboardApplication.instance, ContentDrawerTabletActivity.class)).setup().get();
        await("the guide's folders", () -> first.categoriesAdapter.getCount() == 6);
        // A tap beside the first drawer closes it; the second drawer below is built fresh.
        first.findViewById(R.id.content_drawer_outside).performClick();

        ContentDrawerTabletActivity drawer = Robolectric.buildActivity(ContentDrawerTabletActivity.class,
                new Intent(FlipboardApplication.instance, ContentDrawerTabletActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opened again, the rail's header text reads "Account" and the account fragment is added.
        assertEquals("Account", ((TextView) drawer.findViewById(R.id.content_drawer_category_header_text)).getText().toString());
        assertTrue("the account is not on show", drawer.accountFragment.isAdded());
    }

    /** The list of the drawer page on show. */
    private static ListView shown(ContentDrawerPhoneActivity drawer) {
        // Assumes the flipper's current view is a ContentDrawerView; any other view makes the cast
        // throw.
        return ((ContentDrawerView) drawer.viewFlipper.getCurrentView()).listView;
    }

    /** The titles of the entries on the drawer page on show, by list position (null: a header). */
    private static List<String> positions(ContentDrawerPhoneActivity drawer) {
        List<String> titles = new ArrayList<String>();
        ListView list = shown(drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object entry = list.getAdapter().getItem(i);
            // Anything other than a ContentDrawerListItem counts as a header and is kept as null,
            // so list indexes stay aligned with ListView positions.
            titles.add(entry instanceof ContentDrawerListItem ? ((ContentDrawerListItem) entry).getTitle() : null);
        }
        return titles;
    }

    private static int position(ContentDrawerPhoneActivity drawer, String title) {
        // Returns -1 when no entry on show has this title.
        return positions(drawer).indexOf(title);
    }

    /** The titles of the entries on the drawer page on show. */
    private static List<String> titles(ContentDrawerPhoneActivity drawer) {
        List<String> titles = positions(drawer);
        // Nulls are removed only here, for comparing titles; positions keeps them so clicks still
        // land on the right rows.
        titles.removeIf(title -> title == null);
        return titles;
    }
}
