/*
 * Signs in, opens the Home folder in the phone drawer, and taps the follow control on the Kitchen
 * Lab row. It then waits until the user owns topic/kitchen-lab. The helpers find a row's position
 * by its title, and find a row's follow control as a direct TextView child that reads "Follow" and
 * is visible. Row lookups use getChildAt with an adapter position, which holds only while every
 * row is laid out from the top of the list.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.gui.ContentDrawerView;
import flipboard.model.ContentDrawerListItem;
import flipboard.service.OnStubServer;
import flipboard.service.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Following a section from the content guide: in a folder of the drawer, a section the user lacks
 * has a follow control, and a tap on it adds the section to the user's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w360dp-h640dp")
public class ContentGuideFollowTest {
    @Test
    public void followControlAddsTheSection() {
        // A signed-in user is needed to own the followed section.
        User user = OnStubServer.signIn("averyq", "maple-leaf-7");
        ContentDrawerPhoneActivity drawer = Robolectric.buildActivity(ContentDrawerPhoneActivity.class,
                new Intent(FlipboardApplication.instance, ContentDrawerPhoneActivity.class)).setup().get();
        // Waits until the root list has laid out more than one row.
        await("the guide's folders", () -> shown(drawer).getChildCount() > 1);
        shadowOf(shown(drawer)).performItemClick(position(shown(drawer), "Home"));
        ListView folder = shown(drawer);
        // Lays out the folder's rows so getChildAt can find the Kitchen Lab row.
        shadowOf(folder).populateItems();
        followControl(folder.getChildAt(position(folder, "Kitchen Lab"))).performClick();
        // Following is asynchronous, so the test waits for the section to appear among the user's
        // sections.
        await("the followed section", () -> user.findSection("topic/kitchen-lab") != null);
        // Once the section is followed, its row's follow control is gone or not visible, so
        // followControl returns null.
        assertNull(followControl(folder.getChildAt(position(folder, "Kitchen Lab"))));
    }

    private static ListView shown(ContentDrawerPhoneActivity drawer) {
        return ((ContentDrawerView) drawer.viewFlipper.getCurrentView()).listView;
    }

    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object entry = list.getAdapter().getItem(i);
            // Entries that are not ContentDrawerListItems, such as headers, are skipped but still
            // counted, so the index is a ListView position.
            if (entry instanceof ContentDrawerListItem && title.equals(((ContentDrawerListItem) entry).getTitle())) {
                return i;
            }
        }
        // Returns -1 when no row has this title.
        return -1;
    }

    /** The row's follow control when it is on show, else null. */
    private static View followControl(View row) {
        // Searches only the row's direct children, and assumes the row is a ViewGroup.
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View child = ((ViewGroup) row).getChildAt(i);
            // contentEquals is used because getText returns a CharSequence that need not be a
            // String.
            if (child instanceof TextView && "Follow".contentEquals(((TextView) child).getText()) && child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        return null;
    }
}
