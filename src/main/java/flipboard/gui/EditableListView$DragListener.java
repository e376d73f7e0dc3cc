/*
 * Callbacks for one drag: started and ended with the lifted row's item, and moved once each time
 * another row is passed.
 */
package flipboard.gui;

/**
 * Hears the rows of an {@link EditableListView} being dragged to a new place.
 */
public interface EditableListView$DragListener {
    void onDragStarted(Object item);

    /** The dragged row passed from position {@code src} to {@code dst}; the listener moves it. */
    void onItemMoved(int src, int dst);

    void onDragEnded(Object item);
}
