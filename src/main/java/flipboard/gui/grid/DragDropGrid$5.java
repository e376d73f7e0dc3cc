/*
 * Runs after a delay: it lifts the enlarged drag copy above the other cells and redraws the grid.
 */
package flipboard.gui.grid;

/**
 * Shortly after a drag starts, brings the enlarged copy of the dragged cell over the others.
 */
class DragDropGrid$5 implements Runnable {
    final DragDropGrid grid;

    DragDropGrid$5(DragDropGrid grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        // The drag may have ended before this runs, which leaves dragView null.
        if (grid.dragView != null) {
            grid.dragView.bringToFront();
            grid.invalidate();
        }
    }
}
