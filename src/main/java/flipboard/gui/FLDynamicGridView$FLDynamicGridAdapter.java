/*
 * Maps grid positions to a header row followed by a list of items: positions below headerCount()
 * belong to the header, and any later position p is item p minus that count. The grid reads items
 * through itemAt, while the cells and their view types come from the grid's viewAdapter. The
 * header is wrapped in a layout measured to the full grid width. The rest of its row gets
 * invisible fillers of the same height, so the first item always starts on the second row.
 */
package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter behind an {@link FLDynamicGridView}: an optional header filling the first row,
 * then the items, whose cells the grid's view adapter makes.
 */
public class FLDynamicGridView$FLDynamicGridAdapter extends BaseAdapter {
    private final FLDynamicGridView grid;
    /**
     * Package-visible so the grid can clear, fill and reorder it, including during drags. Whoever
     * changes it must call notifyDataSetChanged afterwards.
     */
    final List<Object> items = new ArrayList<Object>();
    private View headerView;
    /** Holds the header over the whole first row. */
    private FullWidthLayout headerLayout;

    FLDynamicGridView$FLDynamicGridAdapter(FLDynamicGridView grid) {
        this.grid = grid;
    }

    /** The header of the adapter's grid, or null. */
    public static View getHeaderView(FLDynamicGridView$FLDynamicGridAdapter adapter) {
        return adapter.headerView;
    }

    void setHeaderView(View headerView) {
        this.headerView = headerView;
        headerLayout = null;
        if (headerView != null) {
            // A view can have only one parent, so the header is taken out of any earlier parent
            // before the wrapper adopts it.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            headerLayout = new FullWidthLayout();
            headerLayout.addView(headerView);
        }
        notifyDataSetChanged();
    }

    /** The cells the header takes: the whole first row, or none. */
    int headerCount() {
        // With 3 columns and a header this returns 3. A column count below 1 still gives 1, so a
        // header always takes at least one cell.
        return headerView == null ? 0 : Math.max(1, grid.getNumColumns());
    }

    /** The item at a grid position, or null for a header cell. */
    Object itemAt(int position) {
        int index = position - headerCount();
        // Example with 3 header cells and 5 items: position 2 gives null, 3 gives items[0], 7
        // gives items[4], and 8 gives null.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getCount() {
        return headerCount() + items.size();
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return grid.viewAdapter == null ? 1 : grid.viewAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            // Header cells are never recycled as item cells.
            return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }
        // Without a view adapter, every item cell shares type 0.
        return grid.viewAdapter == null ? 0 : grid.viewAdapter.getItemViewType(itemAt(position));
    }

    @Override
    public boolean isEnabled(int position) {
        // Header cells can't be clicked or selected. The grid's click listener also skips them
        // through itemAt.
        return position >= headerCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0 && headerLayout != null) {
            return headerLayout;
        }
        if (position < headerCount()) {
            // The rest of the header row: empty cells as tall as the header.
            View filler = new View(parent.getContext());
            filler.setVisibility(View.INVISIBLE);
            // The filler takes the header's last laid-out height, which is 0 on the first pass.
            // onSizeChanged below asks for another layout once the real height is known.
            filler.setMinimumHeight(headerLayout.getHeight());
            return filler;
        }
        // The position passed on still counts the header cells, while the item is looked up
        // without them.
        return grid.viewAdapter.getView(position, itemAt(position), convertView);
    }

    /** Holds the header and measures it as wide as the grid, over the whole first row. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout() {
            super(grid.getContext());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Spans the grid's whole content width rather than one column, so the header reaches
            // across the row. The grid turns off child clipping, so the part beyond the first cell
            // is drawn.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (h != oldh) {
                // The empty cells beside the header take its new height at the next layout.
                grid.post(new Runnable() {
                    @Override
                    public void run() {
                        grid.requestLayout();
                    }
                });
            }
        }
    }
}
