/*
 * Turns an index over the whole grid into an index on its page by subtracting each page's item
 * count in turn.
 */
package flipboard.gui.grid;

/**
 * Where an item of the whole grid is on its page: its index there. An item past the last page is
 * placed after the last page's items.
 */
class DragDropGrid$ItemPosition {
    final DragDropGrid grid;
    int index;

    DragDropGrid$ItemPosition(DragDropGrid grid, int item) {
        this.grid = grid;
        int remaining = item;
        int pageCount = grid.adapter.getPageCount();
        for (int p = 0; p < pageCount; p++) {
            int count = grid.adapter.getItemCount(p);
            // Example: with pages of 4, 4 and 3 items, item 6 passes page 0 (2 remaining) and
            // lands at index 2 of page 1. Item 20 stops on the last page at index 12. With no
            // pages, index stays 0.
            if (remaining < count || p == pageCount - 1) {
                this.index = remaining;
                return;
            }
            remaining -= count;
        }
    }
}
