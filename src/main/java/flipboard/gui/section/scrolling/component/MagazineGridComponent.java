/*
 * Connects an FLDynamicGridView to a magazine tile adapter and a default selection listener, then
 * fills it with items. setMagazines turns off feed item mode and always appends a
 * create-new-magazine tile. It puts that tile after the given magazines, or after two placeholder
 * magazines when the list is null or empty. The adapter reads showImages, feedItemMode, activity
 * and selectionListener from this object on each getView and click. Changing them therefore
 * affects tiles built and clicks handled afterwards.
 */
package flipboard.gui.section.scrolling.component;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.FLDynamicGridView$OnDrag;
import flipboard.model.Magazine;

import java.util.ArrayList;
import java.util.List;

public class MagazineGridComponent {
    public final FLDynamicGridView gridView;
    /**
     * Public so callers can replace the default listener; the adapter looks it up on every click.
     */
    public MagazineGridComponent$OnMagazineSelectedListener selectionListener;
    public boolean showImages = true;
    public boolean feedItemMode = false;
    final FlipboardActivity activity;

    public MagazineGridComponent(FlipboardActivity activity, final FLDynamicGridView gridView) {
        this.activity = activity;
        this.gridView = gridView;
        this.gridView.setViewAdapter(new MagazineGridComponent$MagazineTileViewAdapter(this));
        this.selectionListener = new MagazineGridComponent$DefaultOnMagazineSelectedListener(this);
        this.gridView.setOnDragListener(new FLDynamicGridView$OnDrag() {

            @Override
            public void onDragStarted(int position) {
            }

            @Override
            public void onDragging(int position) {
            }

            @Override
            public void onDragMovedToWindowEdge(int position, int edge) {
                // When a drag reaches a window edge, the grid scrolls horizontally by twice the
                // edge value. The sign of edge sets the direction.
                gridView.smoothScrollBy(edge * 2, 0);
            }

            @Override
            public void onDragEnded(int position) {
            }

        });
    }

    public final void setMagazines(List<Magazine> magazines) {
        feedItemMode = false;
        List<Object> magazinesAndNewMagazineTile;

        if (magazines == null || magazines.isEmpty()) {
            // Placeholder magazines shown when the user has none.
            magazinesAndNewMagazineTile = new ArrayList<Object>(3);
            magazinesAndNewMagazineTile.add(new Magazine(activity.getString(R.string.sample_public_magazine),
                    "public",
                    R.drawable.magazine_placeholder_public,
                    null));
            magazinesAndNewMagazineTile.add(new Magazine(activity.getString(R.string.sample_private_magazine),
                    "private",
                    R.drawable.magazine_placeholder_private,
                    null));
        }
        else {
            // One extra slot is reserved for the create tile appended below.
            magazinesAndNewMagazineTile = new ArrayList<Object>(magazines.size() + 1);
            magazinesAndNewMagazineTile.addAll(magazines);
        }
        // The create tile always goes last. With four magazines it sits at index 4, and with no
        // magazines it sits at index 2, after the placeholders.
        magazinesAndNewMagazineTile.add(new MagazineGridComponent$CreateNewMagazineTile(this, (byte) 0));

        gridView.setItems(magazinesAndNewMagazineTile);
    }

    public final void setHeader(View headerView) {
        gridView.setHeaderView(headerView);
    }
}
