// Stand-in for the askerov "dynamicgrid" library (served by no registry): a GridView whose cells can be dragged to reorder.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose cells can be dragged: a long press lifts a cell, a copy of it follows the finger,
 * and each time the finger is over another cell {@link #onDragMoved} is asked to move the item
 * there. Lifting the finger drops it.
 */
public class DynamicGridView extends GridView {

    /** Hears drags. */
    public interface OnDragListener {
        /** A cell has been lifted and is being dragged. */
        void onDragStarted();
    }

    private OnDragListener dragListener;
    /** The grid position of the dragged item, or {@link #INVALID_POSITION}. */
    private int dragPosition = INVALID_POSITION;
    private int startPosition = INVALID_POSITION;
    private Bitmap hoverBitmap;
    private float hoverLeft;
    private float hoverTop;
    private float touchOffsetX;
    private float touchOffsetY;
    private float lastX;
    private float lastY;

    public DynamicGridView(Context context) {
        this(context, null);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A long press lifts the cell on its own in this stub, while the askerov grid starts a
        // drag only once the app calls startEditMode, usually from a long-click listener of its
        // own.
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(position, view);
            }
        });
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    /** Whether the item at this position may be lifted. */
    protected boolean canDrag(int position) {
        return true;
    }

    /** Moves the item at {@code from} to {@code to} in the adapter; returns whether it moved. */
    protected boolean onDragMoved(int from, int to) {
        // No item ever moves in this stub, while the askerov grid reorders items itself through
        // its dynamic grid adapter.
        return false;
    }

    /** The item at {@code position} has just been lifted. */
    protected void onDragStarted(int position) {
    }

    /** The dragged item is at {@code position} and the finger at (x, y) in this view. */
    protected void onDragging(int position, float x, float y) {
    }

    /** The item lifted at {@code startPosition} was dropped at {@code endPosition}. */
    protected void onDragEnded(int startPosition, int endPosition) {
    }

    private boolean startDrag(int position, View view) {
        if (!canDrag(position) || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        hoverBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(hoverBitmap));
        hoverLeft = view.getLeft();
        hoverTop = view.getTop();
        touchOffsetX = lastX - hoverLeft;
        touchOffsetY = lastY - hoverTop;
        dragPosition = position;
        startPosition = position;
        requestDisallowInterceptTouchEvent(true);
        hideDraggedCell();
        onDragStarted(position);
        if (dragListener != null) {
            // The listener gets no position here, while in the askerov grid onDragStarted receives
            // the position and onDragPositionsChanged reports each move.
            dragListener.onDragStarted();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                hoverLeft = lastX - touchOffsetX;
                hoverTop = lastY - touchOffsetY;
                int target = pointToPosition((int) lastX, (int) lastY);
                if (target != INVALID_POSITION && target != dragPosition && canDrag(target) && onDragMoved(dragPosition, target)) {
                    dragPosition = target;
                }
                onDragging(dragPosition, lastX, lastY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int start = startPosition;
                int end = dragPosition;
                dragPosition = INVALID_POSITION;
                startPosition = INVALID_POSITION;
                hoverBitmap = null;
                hideDraggedCell();
                invalidate();
                onDragEnded(start, end);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        hideDraggedCell();
    }

    /** Only the dragged item's cell is hidden; its copy is drawn under the finger instead. */
    private void hideDraggedCell() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(first + i == dragPosition ? 0f : 1f);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverBitmap != null) {
            canvas.drawBitmap(hoverBitmap, hoverLeft, hoverTop, null);
        }
    }
}
