/*
 * The grid's source of cells and of click handling. It supplies view types and views for items and
 * says which items may be dragged. It is told about clicks and about the outcome of each drag
 * through two callbacks that do nothing unless overridden.
 */
package flipboard.gui;

import android.view.View;

/**
 * Makes the cells of an {@link FLDynamicGridView} from its items and hears what the user does
 * with them.
 */
public interface FLDynamicGridView$ViewAdapter {
    /**
     * How many kinds of cell view exist. The grid adapter reports this for view recycling, so
     * every type returned must stay below it.
     */
    int getViewTypeCount();

    /** The view of the cell of {@code item}, reusing {@code convertView} when it is not null. */
    View getView(int position, Object item, View convertView);

    void onItemClick(Object item);

    /** The view type of the item, below {@link #getViewTypeCount()}. */
    int getItemViewType(Object item);

    /** Whether the item may be dragged to another place. */
    boolean isDraggable(Object item);

    /**
     * A drag ended: the dragged item, first at {@code fromPosition}, is now at {@code toPosition};
     * each item is the one now at that position.
     */
    default void onItemMoved(int fromPosition, Object fromPositionItem, int toPosition, Object toPositionItem) {
    }

    /**
     * A drag put {@code draggedItem} at {@code position}, right after {@code replacementItem}
     * (at {@code replacementPosition}, null when it is now first).
     */
    default void onItemSwapped(int position, Object draggedItem, int replacementPosition, Object replacementItem) {
    }
}
