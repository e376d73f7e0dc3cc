/*
 * Feeds a paged drag-and-drop grid with tiles built from Section lists, one list per entry in
 * mPages, which drives the item counts, tile lookups, swaps and removals. getView inflates a
 * square tile, tags it with its page and slot, and hands long presses to the grid's drag listener.
 * createObserver sets the tile title at once and returns a callback that later picks the tile
 * image or background colour on the main thread. removeItem edits a page's list and then resizes
 * mGrid to the rows left, while moveItem reorders the user's sections through FlipboardManager
 * instead of mPages.
 */
package flipboard.gui.grid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.model.ConfigService;
import flipboard.model.RecentImage;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import flipboard.service.Flap$TypedResultObserver;

/**
 * Adapter class for use with the PagedDragDropGrid widget.
 */
public class ContentDrawerDragDropGridAdapter implements PagedDragDropGridAdapter {

    private LayoutInflater mInflater;
    Context mContext;
    PagedDragDropGrid mGrid;

    /**
     * getPageCount, swapItems and removeItem index this list directly, so it must be populated
     * before the grid queries the adapter.
     */
    List<Page> mPages;

    @Override
    public final int getPageCount() {
        return mPages.size();
    }

    private List<Section> getSectionsForPage(int pageIndex) {
        // A page index past the end yields an empty list instead of throwing, so the item count
        // for a missing page is 0.
        return mPages.size() > pageIndex ? mPages.get(pageIndex).sections : Collections.<Section>emptyList();
    }

    @Override
    public final View getView(int pageIndex, int itemIndex) {
        View v = mInflater.inflate(R.layout.content_drawer_drag_drop_tile, null);
        // Tablets use a fixed width resource, while phones use the grid's measured width, which
        // Android reports as 0 until the grid has been measured.
        int screenWidth = FlipboardApplication.instance.isTablet ? mContext.getResources().getDimensionPixelSize(R.dimen.drag_drop_grid_width) : mGrid.getMeasuredWidth();
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.page_holder_border);
        int columns = mContext.getResources().getInteger(R.integer.drag_drop_grid_columns);
        // Leaves room for a margin on both outer edges and between columns, e.g. width 960, margin
        // 10, 3 columns gives (960 - 40) / 3 = 306 px; integer division drops any remainder.
        int w = (screenWidth - margin * (columns + 1)) / columns;
        int h = w;
        v.setLayoutParams(new RelativeLayout.LayoutParams(w, h));

        // The tag lets drag code map a tile view back to its page and slot.
        v.setTag(new GridItemHolder(GridItemHolder.GridItemType.DYNAMIC_GRID_ITEM, pageIndex, itemIndex));

        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // get drag listener from mGrid
                mGrid.getDragListener().onItemLongPress(view);
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });

        return v;
    }

    @Override
    public final Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> createObserver(final View view, final Section section) {
        final FLStaticTextView titleView = (FLStaticTextView) view.findViewById(R.id.drag_drop_tile_title);
        final FLImageView imageView = (FLImageView) view.findViewById(R.id.drag_drop_tile_image);
        final Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer = new Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>>() {
            @Override
            public final void notifySuccess(final LinkedHashMap<String, RecentImage> images) {
                // The result may be delivered off the UI thread, so all view changes are posted to
                // the main thread.
                FlipboardManager.instance.postToMainThread(new Runnable() {
                    @Override
                    public void run() {

                        RecentImage recentImage = images.get(section.getRemoteId());
                        // Preference order is the section's recent image, then the TOC item cover,
                        // then the TOC section image, then a service colour, then the TOC item
                        // image or a plain background.
                        if (recentImage != null && recentImage.getBestUrl(imageView.getMeasuredWidth()) != null) {
                            imageView.reset();
                            imageView.setImage(
                                    recentImage.getBestUrl(imageView.getMeasuredWidth()));
                            // The overlay drawable is only added when a recent image or cover
                            // image is shown.
                            imageView.setForeground(imageView.getResources().getDrawable(R.drawable.grid_tile_overlay));
                        } else if (section.tocItem != null && section.tocItem.getCoverImage() != null) {
                            imageView.reset();
                            imageView.setImage(section.tocItem.getCoverImage());
                            imageView.setForeground(imageView.getResources().getDrawable(R.drawable.grid_tile_overlay));
                        } else if (section.tocSection.getImage() != null) {
                            imageView.reset();
                            imageView.setImage(section.tocSection.getImage());
                        } else if (section.isServiceSection()) {
                            imageView.reset();
                            ConfigService service = FlipboardManager.instance.getConfigService(section.tocSection.service);
                            if (service.tocServiceTileColor != null) {
                                imageView.setForeground(null);
                                // The config colour is prefixed with "#FF" to make it fully
                                // opaque, e.g. "3366CC" becomes "#FF3366CC"; when the colour is
                                // null the tile stays reset with nothing drawn.
                                imageView.setBackgroundColor(Color.parseColor("#FF" + service.tocServiceTileColor));
                            }
                        } else {
                            imageView.reset();
                            if (section.tocItem != null) {
                                imageView.setImage(section.tocItem.getImage());
                            } else {
                                imageView.setForeground(null);
                                imageView.setBackgroundColor(mContext.getResources().getColor(R.color.drawer_tile_background));

                            }
                        }
                    }
                });

            }

            @Override
            public final void notifyFailure(String message) {
                FlipboardManager.instance.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (section.tocSection.getImage() != null) {
                            imageView.reset();
                            imageView.setImage(section.tocSection.getImage());
                            imageView.setForeground(imageView.getResources().getDrawable(R.drawable.grid_tile_overlay));
                        } else if (section.isServiceSection()) {
                            imageView.reset();
                            ConfigService service = FlipboardManager.instance.getConfigService(section.tocSection.service);
                            if (service.tocServiceTileColor != null) {
                                imageView.setForeground(null);
                                imageView.setBackgroundColor(Color.parseColor("#FF" + service.tocServiceTileColor));
                            }
                        } else {
                            imageView.reset();
                            if (section.tocItem != null) {
                                imageView.setForeground(imageView.getResources().getDrawable(R.drawable.grid_tile_overlay));
                                imageView.setImage(section.tocItem.getImage());
                            } else {
                                imageView.setForeground(null);
                                imageView.setBackgroundColor(mContext.getResources().getColor(R.color.drawer_tile_background));
                            }
                        }
                    }
                });
            }
        };
        // The title is set immediately, before any image result arrives.
        titleView.setText(section.getDisplayTitle());
        return observer;
    }

    @Override
    public final Section getSection(int pageIndex, int itemIndex) {
        List<Section> sections = getSectionsForPage(pageIndex);
        // An item index past the end clamps to the last section, e.g. 5 sections and itemIndex 7
        // returns index 4.
        return itemIndex < sections.size() ? sections.get(itemIndex) : sections.get(sections.size() - 1);
    }

    @Override
    public final int getRowCount() {
        final int itemCount = getItemCount(0);
        // Counts only page 0 in rows of three, rounding up and never returning less than one: 7
        // items give 3 rows, 0 items give 1.
        return itemCount == 0
                ? 1
                : itemCount % 3 == 0
                ? itemCount / 3
                : itemCount / 3 + 1;
    }

    @Override
    public final int getItemCount(int pageIndex) {
        return getSectionsForPage(pageIndex).size();
    }

    @Override
    public final void swapItems(int pageIndex, int first, int second) {
        // Swaps in place within a single page; out-of-range positions throw
        // IndexOutOfBoundsException.
        Collections.swap(mPages.get(pageIndex).sections, first, second);
    }

    @Override
    public final void removeItem(int pageIndex, int pos) {
        mPages.get(pageIndex).sections.get(pos).getRemoteId();
        // Later sections shift down by one, so positions after pos change.
        mPages.get(pageIndex).sections.remove(pos);

        // resize the grid to fit the remaining rows
        PagedDragDropGrid grid = mGrid;
        int margin = grid.getResources().getDimensionPixelSize(R.dimen.page_holder_border);
        int columns = grid.getResources().getInteger(R.integer.drag_drop_grid_columns);
        // Equals (gridWidth - columns * margin) / columns, e.g. 960 wide, margin 10, 3 columns
        // gives 310 px.
        int tileSize = (grid.gridWidth + margin - (columns + 1) * margin) / columns;
        int itemCount = grid.adapter.getItemCount(0);
        // Rows are itemCount / columns rounded up, each taking tileSize plus one margin: 7 items
        // give 3 * 320 = 960 px, and 0 items give a height of 0.
        grid.gridHeight = (itemCount % columns == 0 ? itemCount / columns : itemCount / columns + 1) * (margin + tileSize);
        grid.setLayoutParams(new LinearLayout.LayoutParams(grid.gridWidth, grid.gridHeight));
        grid.requestLayout();
    }

    @Override
    public final void moveItem(int from, int to) {
        // Only the user's section order changes here; mPages is left untouched.
        FlipboardManager.instance.user.moveSection(from, to, true);
    }
}
