/*
 * Fills a pagebox from its sidebar group. The title goes into pagebox_title, and one tile for each
 * item passed by AndroidUtil.filterItems goes into pagebox_items. Taps are not wired here; each
 * tile carries its item as tag for the handler.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.SidebarGroup;
import flipboard.util.AndroidUtil;

/**
 * A pagebox of the "pageboxGrid" kind: the group's title over a tile for each of its items, whose
 * tap reaches the activity's onPageboxClick with the item as tag, and a button for more
 * (onPageboxMoreClicked), both named by the layout.
 */
public class PageboxGridView extends LinearLayout implements PageboxView {

    public PageboxGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPagebox(SidebarGroup sidebarGroup) {
        ((TextView) findViewById(R.id.pagebox_title)).setText(sidebarGroup.title);
        // Tiles are appended; the container is not cleared first.
        ViewGroup tiles = (ViewGroup) findViewById(R.id.pagebox_items);
        for (FeedItem item : AndroidUtil.filterItems(sidebarGroup.items)) {
            TextView tile = (TextView) View.inflate(getContext(), R.layout.pagebox_grid_item, null);
            tile.setText(item.title);
            tile.setTag(item);
            // A width of 0 with weight 1 gives every tile an equal share of the row.
            tiles.addView(tile, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public FeedItem getItem() {
        // The pagebox shows a group, not a single item, so there is none to report.
        return null;
    }
}
