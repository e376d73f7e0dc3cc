/*
 * Listens to the remove-confirmation dialog raised when a dragged tile is released on the remove
 * button, keeping the grid and the drag's source and target indices. Confirming shrinks the source
 * tile, rebuilds the grid's views, removes the target item from the adapter's current page and
 * drops that child view. Cancelling finishes the drop as an ordinary move through finishDrop.
 */
package flipboard.gui.grid;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.ScaleAnimation;

import flipboard.gui.dialog.FLDialogAdapter;

class DragDropGrid$4 extends FLDialogAdapter {

    final DragDropGrid grid;
    final int fromIndex;
    final int toIndex;

    DragDropGrid$4(DragDropGrid grid, int fromIndex, int toIndex) {
        super();
        this.grid = grid;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    @Override
    public final void onPositiveClick(DialogFragment f) {
        super.onPositiveClick(f);

        // Scales from 1.4 down to 0 around the tile centre, using half of the grid's measured
        // child size, and fill-after keeps it collapsed.
        ScaleAnimation animation = new ScaleAnimation(1.4f, 0, 1.4f, 0f,
                                                      this.grid.childWidth / 2,
                                                      this.grid.childHeight / 2);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        View child = grid.getChildAt(fromIndex);
        child.setVisibility(View.VISIBLE);
        child.clearAnimation();
        child.startAnimation(animation);

        grid.rebuildViews(grid.detachAllViews());
        grid.adapter.removeItem(grid.container.getPage(), toIndex);
        grid.removeViewAt(toIndex);
        grid.invalidate();
    }

    @Override
    public final void onNegativeClick(DialogFragment f) {
        super.onNegativeClick(f);
        this.grid.finishDrop(fromIndex, toIndex);
    }
}
