/*
 * Scroll view that creates and holds a single DragDropGrid in each constructor and implements
 * PagedContainer, reporting a page index and switching touch interception on and off. Click
 * listeners set here are also passed on to the grid. Sizes, the page and a drag listener are kept
 * as plain fields with accessors.
 */
package flipboard.gui.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PagedDragDropGrid extends ScrollView implements PagedContainer {

    PagedDragDropGridAdapter adapter;
    DragDropGrid grid;
    int gridWidth;
    int gridHeight;
    private OnClickListener clickListener;
    private PagedDragDropGrid$DragListener dragListener;
    /**
     * Starts at 0; getPage returns it and the grid uses it to pick page offsets.
     */
    int page = 0;

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouch();
        createGrid();
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTouch();
        createGrid();
    }

    private void createGrid() {
        grid = new DragDropGrid(getContext());
        addView(grid);
    }

    private void setupTouch() {
        setOnTouchListener(new PagedDragDropGrid$1(this));
    }

    public void setClickListener(OnClickListener l) {
        this.clickListener = l;
        grid.setOnClickListener(l);
    }

    @Override
    public final int getPage() {
        return page;
    }

    @Override
    public final void enableTouchIntercept() {
        // Allows this scroll view and its ancestors to intercept touches again; DragDropGrid calls
        // it when a drag ends on ACTION_UP.
        requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public final void disableTouchIntercept() {
        // Stops this scroll view and its ancestors from intercepting, so scrolling cannot take
        // over a drag; DragDropGrid calls it on a long press.
        requestDisallowInterceptTouchEvent(true);
    }

    public int getGridWidth() {
        return this.gridWidth;
    }

    public int getGridHeight() {
        return this.gridHeight;
    }

    public void setDragListener(PagedDragDropGrid$DragListener l) {
        this.dragListener = l;
    }

    public PagedDragDropGrid$DragListener getDragListener() {
        return this.dragListener;
    }

}
