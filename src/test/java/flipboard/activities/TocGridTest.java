/*
 * Opens the tab home on its second tab, waits for at least three laid-out tiles, and drives drags
 * with synthetic touch events: a long press on a tile, a move over each target in turn, then a
 * release. After each drag it compares three lists of remote ids: the grid's adapter, the user's
 * sections, which start with the cover stories section that the grid does not show, and the
 * tocSections of the server's user state for userid 1001. The user and server lists are polled
 * because they change after the drop.
 */
package flipboard.activities;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fasterxml.jackson.databind.ObjectMapper;

import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;
import flipboard.service.Section;
import flipboard.service.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Following tab's grid of sections on the tab home: a tile dragged to another place moves the
 * section there in the user's list and on the server; a tile dropped on the trash button is
 * unfollowed, and the grid, an observer of the user, shows it gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w360dp-h640dp")
public class TocGridTest {
    @Test
    public void dragMovesAndTrashRemovesTheDraggedSection() throws Exception {
        MainActivity home = TabHome.open("averyq", "maple-leaf-7", 1);
        User user = FlipboardManager.instance.user;
        FLDynamicGridView grid = home.findViewById(R.id.toc_grid_view);
        // The first tile's height must be above zero because drag aims its touches at tile
        // positions and heights.
        await("the tiles", () -> grid.getChildCount() >= 3 && grid.getChildAt(0).getHeight() > 0);

        // Garden Notes two places down: the grid, the user's list and the server agree.
        View garden = grid.getChildAt(0);
        drag(grid, garden, grid.getChildAt(1), grid.getChildAt(2));
        // Only the first three tiles are compared, so any further sections do not affect the
        // check.
        assertEquals("[topic/night-sky, flipboard/user/1002, topic/garden-notes]", gridIds(grid).subList(0, 3).toString());
        await("the new order", () -> sectionIds(user).equals("[auth/flipboard/coverstories, topic/night-sky, flipboard/user/1002, topic/garden-notes]"));
        await("the new order on the server", () -> serverSections().equals("[topic/night-sky, flipboard/user/1002, topic/garden-notes]"));

        // Rowan Pike (now second) dropped on the trash: only that section goes.
        View trash = ((View) grid.getParent().getParent()).findViewById(R.id.toc_floating_button);
        // getChildAt(1) is read after the first drag, so it is the tile that is second by then.
        drag(grid, grid.getChildAt(1), trash);
        await("the removal", () -> sectionIds(user).equals("[auth/flipboard/coverstories, topic/night-sky, topic/garden-notes]"));
        // The grid, still observing the user after the sync of its start, shows the change.
        await("the grid without it", () -> gridIds(grid).subList(0, 2).toString().equals("[topic/night-sky, topic/garden-notes]"));
    }

    /** A long press on the tile, the finger moved over each place in turn, then lifted. */
    private static void drag(FLDynamicGridView grid, View tile, View... over) {
        long down = SystemClock.uptimeMillis();
        // The touch lands 20 px in from the tile's left edge at its vertical centre; getX and getY
        // are relative to the tile's parent, the grid, which matches the grid's own touch
        // coordinates.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, tile.getX() + 20, tile.getY() + tile.getHeight() / 2f, 0));
        // The looper is advanced 200 ms past the long press timeout, so the grid's long press
        // fires and starts the drag before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // With no places given, x and y stay 0 and the release lands at the grid's top left
        // corner.
        float x = 0;
        float y = 0;
        for (View place : over) {
            x = place.getX() + 20;
            y = place.getY() + place.getHeight() / 2f;
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            // Idling after each move lets the grid react to it before the finger goes on to the
            // next place.
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> gridIds(FLDynamicGridView grid) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The cast takes every adapter item to be a Section.
            ids.add(((Section) grid.getAdapter().getItem(i)).getRemoteId());
        }
        return ids;
    }

    private static String sectionIds(User user) {
        List<String> ids = new ArrayList<String>();
        for (Section section : user.sections) {
            ids.add(section.getRemoteId());
        }
        return ids.toString();
    }

    private static String serverSections() {
        try {
            List<String> ids = new ArrayList<String>();
            // Jackson's path never throws on a missing key, so if the state lacks tocSections the
            // result is an empty list and the poll simply retries.
            new ObjectMapper().readTree(OnStubServer.fetch("/v1/flipboard/userState?userid=1001", null))
                    .path("state").path("data").path("tocSections").forEach(toc -> ids.add(toc.path("remoteid").asText()));
            return ids.toString();
        } catch (java.io.IOException e) {
            // The checked exception is rethrown unchecked so the method can be called inside an
            // await lambda.
            throw new java.io.UncheckedIOException(e);
        }
    }
}
