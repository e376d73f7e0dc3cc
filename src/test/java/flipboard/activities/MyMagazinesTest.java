/*
 * Checks that the content drawer lists the user's magazines and opens one. The drawer's root list
 * loads from the guide. Clicking its Edit entry brings up a view holding the magazine grid, which
 * is polled until a tile with the magazine's title appears. Clicking that tile must start the
 * section screen for the magazine's section id.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.FLStaticTextView;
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
 * The user's magazines in the content drawer: the guide's "Edit" entry shows a tile for each, and
 * a tap on a tile opens that magazine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w360dp-h640dp")
public class MyMagazinesTest {
    @Test
    public void magazineTileOpensTheMagazine() {
        OnStubServer.signIn("averyq", "maple-leaf-7");
        ContentDrawerPhoneActivity drawer = Robolectric.buildActivity(ContentDrawerPhoneActivity.class,
                new Intent(FlipboardApplication.instance, ContentDrawerPhoneActivity.class)).setup().get();
        ListView root = ((ContentDrawerView) drawer.viewFlipper.getCurrentView()).listView;
        // The root list fills after setup; a count above one is taken as the guide having loaded.
        await("the guide's folders", () -> root.getAdapter().getCount() > 1);
        for (int i = 0; i < root.getAdapter().getCount(); i++) {
            Object entry = root.getAdapter().getItem(i);
            if (entry instanceof ContentDrawerListItem && "Edit".equals(((ContentDrawerListItem) entry).getTitle())) {
                // The loop does not stop after the click, so every entry titled Edit would be
                // clicked.
                shadowOf(root).performItemClick(i);
            }
        }
        // A list is used because a lambda can capture only effectively final locals; it carries
        // the matching tile out of the await.
        ArrayList<View> tile = new ArrayList<View>();
        await("the magazine's tile", () -> {
            ViewGroup grid = drawer.viewFlipper.getCurrentView().findViewById(R.id.content_drawer_magazine_grid);
            // The grid is null until the flipper shows the magazines view, so the loop guards on
            // it and the await keeps polling.
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                FLStaticTextView title = grid.getChildAt(i).findViewById(R.id.content_drawer_grid_item_text);
                // contentEquals compares with the CharSequence directly, whatever its concrete
                // type.
                if ("Field Journal".contentEquals(title.getText())) {
                    tile.add(grid.getChildAt(i));
                }
            }
            return !tile.isEmpty();
        });
        tile.get(0).performClick();
        Intent opened = shadowOf(drawer).getNextStartedActivity();
        assertEquals(SectionTabletActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("magazine/5001", opened.getStringExtra("sid"));
    }
}
