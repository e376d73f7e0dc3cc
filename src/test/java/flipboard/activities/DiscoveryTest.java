/*
 * Opens the tab home on tab 2 and reads the Discovery list, which holds each folder followed by
 * its sections and ends with the edition row. It then taps a section row and the edition row and
 * checks what each one starts. titles casts every adapter item to ContentDrawerListItem, so list
 * indexes equal click positions.
 */
package flipboard.activities;

import android.content.Intent;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.model.ContentDrawerListItem;
import flipboard.service.OnStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tab home's Discovery tab: the content guide's folders with their sections, then the edition
 * row; a section row opens the section, the edition row the screen that picks another guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w360dp-h640dp")
public class DiscoveryTest {
    @Test
    public void discoveryShowsTheGuideAndItsRowsOpen() {
        // TabHome.open signs in and opens the home on tab 2.
        MainActivity home = TabHome.open("averyq", "maple-leaf-7", 2);
        ListView list = home.findViewById(R.id.search_list);
        // The guide loads asynchronously, so the test waits for the last section to be listed.
        await("the guide's folders", () -> titles(list).contains("Kitchen Lab"));
        assertEquals("[Outdoors, Garden Notes, Night Sky, Home, Kitchen Lab, Content guide: English]",
                titles(list).toString());

        // Taps the Kitchen Lab row, whose index in titles is its list position, since the list has
        // no header rows.
        shadowOf(list).performItemClick(titles(list).indexOf("Kitchen Lab"));
        Intent section = shadowOf(home).getNextStartedActivity();
        // A section row starts a screen with the section's remote id in "sid".
        assertEquals("topic/kitchen-lab", section.getStringExtra("sid"));

        // The last position is the edition row, which starts SwitchContentGuideActivity.
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        assertEquals(SwitchContentGuideActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item, the edition row included, must be a ContentDrawerListItem; any other item
            // makes the cast throw.
            titles.add(((ContentDrawerListItem) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }
}
