/*
 * Builds on the DynamicGridView drag-and-drop grid with an adapter it owns: items live in
 * adapter.items, the view adapter builds the cells and decides which can move, and drags reorder
 * the list in place. Clicks, drag progress and drag results arrive as grid positions that include
 * the header row; they are turned into item lookups before they reach the view adapter or the drag
 * listener. headerCount mirrors the adapter's header cells and is refreshed when the header is set
 * and on every layout, because it depends on the column count.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import org.askerov.dynamicgrid.DynamicGridView;

import java.util.List;

/**
 * A grid of items whose cells a {@link FLDynamicGridView$ViewAdapter} makes; items it allows can
 * be dragged to another place, with an optional header over the first row.
 */
public class FLDynamicGridView extends DynamicGridView {
    /**
     * Created with the grid and never replaced. setViewAdapter attaches it, and getAdapter returns
     * it with its own type.
     */
    public final FLDynamicGridView$FLDynamicGridAdapter adapter = new FLDynamicGridView$FLDynamicGridAdapter(this);
    /** The cells taken by the header (a whole row), 0 without one. */
    public int headerCount;
    /** Whether a cell is being dragged. */
    public boolean dragging;
    FLDynamicGridView$ViewAdapter viewAdapter;
    private FLDynamicGridView$OnDrag onDrag;
    private final int edgeSize;

    public FLDynamicGridView(Context context) {
        this(context, null);
    }

    public FLDynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels: the band at the top and bottom of the grid in which a drag reports edge
        // scrolling. At density 2 this is 96 px.
        edgeSize = Math.round(48 * getResources().getDisplayMetrics().density);
        setClipChildren(false);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // itemAt gives null for header cells, so clicking the header reaches nothing.
                Object item = adapter.itemAt(position);
                if (item != null && viewAdapter != null) {
                    viewAdapter.onItemClick(item);
                }
            }
        });
    }

    public void setViewAdapter(FLDynamicGridView$ViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // The adapter is attached only here, so the grid shows nothing until a view adapter is
        // set.
        setAdapter(adapter);
    }

    @Override
    public FLDynamicGridView$FLDynamicGridAdapter getAdapter() {
        return adapter;
    }

    public void setOnDragListener(FLDynamicGridView$OnDrag onDrag) {
        this.onDrag = onDrag;
    }

    public void setItems(List<?> items) {
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        adapter.setHeaderView(headerView);
        headerCount = adapter.headerCount();
    }

    /** The width of a column, worked out from the grid's width before the grid has one. */
    public int getColumnWidthSafe() {
        int width = getColumnWidth();
        if (width <= 0) {
            int columns = Math.max(1, getNumColumns());
            int available = getWidth() - getPaddingLeft() - getPaddingRight();
            // Example: width 1000, padding 20 on each side, 3 columns and spacing 10 give (960 -
            // 20) / 3 = 313.
            width = (available - (columns - 1) * getHorizontalSpacing()) / columns;
        }
        return width;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The column count can change during layout, and the header's cell count changes with it.
        headerCount = adapter.headerCount();
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected boolean canDrag(int position) {
        Object item = adapter.itemAt(position);
        // Header cells, and items the view adapter refuses, stay where they are.
        return item != null && viewAdapter != null && viewAdapter.isDraggable(item);
    }

    @Override
    protected boolean onDragMoved(int from, int to) {
        int headers = adapter.headerCount();
        // Both positions are shifted by the header cells to index the list, and removing then
        // inserting moves the item. For example, with a 2-cell header, a move from 5 to 3 moves
        // items[3] to items[1].
        adapter.items.add(to - headers, adapter.items.remove(from - headers));
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    protected void onDragStarted(int position) {
        dragging = true;
        if (onDrag != null) {
            onDrag.onDragStarted(position);
        }
    }

    @Override
    protected void onDragging(int position, float x, float y) {
        if (onDrag != null) {
            onDrag.onDragging(position);
            // Example with edgeSize 96 and height 1000: y 30 reports -66, y 950 reports 46, and
            // any y in between reports nothing.
            if (y < edgeSize) {
                onDrag.onDragMovedToWindowEdge(position, (int) y - edgeSize);
            } else if (y > getHeight() - edgeSize) {
                onDrag.onDragMovedToWindowEdge(position, (int) y - getHeight() + edgeSize);
            }
        }
    }

    @Override
    protected void onDragEnded(int startPosition, int endPosition) {
        dragging = false;
        if (onDrag != null) {
            onDrag.onDragEnded(endPosition);
        }
        // The drag listener hears about the end even when there is no view adapter.
        if (viewAdapter == null) {
            return;
        }
        int headers = adapter.headerCount();
        // After onDragMoved the list already holds the new order. So the item at endPosition is
        // the dragged one, and the item at startPosition is whatever now sits there.
        viewAdapter.onItemMoved(startPosition - headers, adapter.itemAt(startPosition),
                endPosition - headers, adapter.itemAt(endPosition));
        if (endPosition != startPosition) {
            // Reports the item just before the dragged one. When that position is a header cell,
            // or falls before the grid, itemAt gives null.
            viewAdapter.onItemSwapped(endPosition - headers, adapter.itemAt(endPosition),
                    endPosition - headers - 1, adapter.itemAt(endPosition - 1));
        }
    }
}
