/*
 * Callback for a long press on a grid cell, given the pressed cell's view.
 */
package flipboard.gui.grid;

import android.view.View;

/**
 * Told when a cell of the grid is long pressed, which starts dragging it.
 */
public interface PagedDragDropGrid$DragListener {

    void onItemLongPress(View view);
}
