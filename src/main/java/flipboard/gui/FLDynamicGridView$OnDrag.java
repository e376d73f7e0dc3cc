/*
 * Receives the drag lifecycle of a grid cell: one start, then repeated dragging and edge reports
 * while the finger moves, then one end. Each call carries the dragged cell's grid position, which
 * counts the header cells.
 */
package flipboard.gui;

/**
 * Hears the drag of a cell in an {@link FLDynamicGridView}.
 */
public interface FLDynamicGridView$OnDrag {
    void onDragStarted(int position);

    /** The dragged item is now at this position. */
    void onDragging(int position);

    /**
     * The dragged cell is near the top (negative {@code edge}) or bottom (positive) of the grid;
     * {@code edge} is how far, in pixels, the grid may scroll that way.
     */
    void onDragMovedToWindowEdge(int position, int edge);

    void onDragEnded(int position);
}
