/*
 * Exercises the tab home's notifications tab, at tab index 3. Each test first has the server
 * record a like of the user's item by another user. It then opens the tab home signed in as the
 * item's owner and waits until the list holds a FeedItem. The first test checks the notification's
 * text, finds the shared-with-you entry and its icon, and taps the notification expecting the
 * liker's profile. The second test drives a refresh by hand and waits for the spinner to stop.
 */
package flipboard.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.personal.NotificationsFragment;
import flipboard.model.ConfigSection;
import flipboard.model.FeedItem;
import flipboard.service.OnStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tab home's Notifications tab: what others did with the user's items is listed, under the
 * shared-with-you entry, and a tapped notification opens the profile of who did it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w360dp-h640dp")
public class NotificationsTabTest {
    @Test
    public void notificationOpensWhoDidIt() throws Exception {
        // Avery, on another device, likes Rowan's item.
        OnStubServer.fetch("/v1/social/like?userid=1001&oid=gn-1", null);
        MainActivity home = TabHome.open("rowan@example.org", "river-stone-3", 3);
        ListView list = home.findViewById(R.id.notification_list);
        await("the notification", () -> position(list) >= 0);
        FeedItem like = (FeedItem) list.getAdapter().getItem(position(list));
        assertEquals("Avery Quill liked \"Three cover crops for a tired bed\"", like.text);

        // The shared-with-you entry shows its icon, a drawable of the app.
        shadowOf(list).populateItems();
        int shared = 0;
        // Scans positions up to the first ConfigSection; the next assertion requires one to exist.
        while (!(list.getItemAtPosition(shared) instanceof ConfigSection)) {
            shared++;
        }
        assertEquals("auth/flipboard/curator/magazine/sharedwithyou", ((ConfigSection) list.getItemAtPosition(shared)).remoteid);
        // Child indexes count from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition; the icon is the row's first child.
        assertNotNull(((ImageView) ((ViewGroup) list.getChildAt(shared - list.getFirstVisiblePosition())).getChildAt(0)).getDrawable());
        shadowOf(list).performItemClick(position(list));
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The profile sid carries user id 1001, the same id that sent the like.
        assertEquals("flipboard/user/1001", opened.getStringExtra("sid"));
    }

    /** A pull to refresh ends with the spinner gone, the first pull too. */
    @Test
    public void pullToRefreshEnds() throws Exception {
        OnStubServer.fetch("/v1/social/like?userid=1001&oid=gn-1", null);
        MainActivity home = TabHome.open("rowan@example.org", "river-stone-3", 3);
        await("the notifications", () -> position(home.findViewById(R.id.notification_list)) >= 0);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh_layout_notifications);
        swipe.setRefreshing(true); // as the pull does, before it calls its listener
        // onRefresh is called on the notifications fragment directly, as the layout's listener
        // would; without setRefreshing first, the await would pass at once.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NotificationsFragment) {
                ((NotificationsFragment) fragment).onRefresh();
            }
        }
        await("the spinner to stop", () -> !swipe.isRefreshing());
    }

    /**
     * Returns the adapter position of the first FeedItem, or -1 when there is none or no adapter
     * yet, which lets awaits poll it before the list is ready.
     */
    private static int position(ListView list) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof FeedItem) {
                return i;
            }
        }
        return -1;
    }
}
