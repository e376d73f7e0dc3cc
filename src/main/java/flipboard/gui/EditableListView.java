/*
 * ListView subclass with drag reordering. A long press while editing calls startDrag, which
 * snapshots the row into a bitmap. onTouchEvent then moves that bitmap with the finger and reports
 * each row it passes, and dispatchDraw paints it over the rows. The list never moves rows itself;
 * the listener must change the data.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows can be put in another order while it is in editing mode: a long press lifts
 * a row, a copy of it follows the finger, and the drag listener is told each time it passes
 * another row.
 */
public class EditableListView extends ListView {
    /** Whether rows can be dragged. */
    public boolean editing;
    private EditableListView$DragListener dragListener;
    private Object draggedItem;
    /**
     * List position of the row currently under the drag, counting header rows.
     */
    private int dragPosition = INVALID_POSITION;
    private Bitmap hoverBitmap;
    private float hoverTop;
    /**
     * Distance from the row's top to the finger, so the copy keeps its grip point as it moves.
     */
    private float touchOffsetY;
    private float lastY;

    public EditableListView(Context context) {
        this(context, null);
    }

    public EditableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside editing the long press is not consumed, and the list handles it
                // normally.
                return editing && startDrag(position, view);
            }
        });
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        invalidateViews();
    }

    public void setDragListener(EditableListView$DragListener dragListener) {
        this.dragListener = dragListener;
    }

    private boolean startDrag(int position, View view) {
        // A row not yet laid out has no size to copy, so no drag starts.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        hoverBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(hoverBitmap));
        hoverTop = view.getTop();
        // lastY comes from the touch event being handled, since the long press is detected inside
        // super.onTouchEvent after lastY is updated.
        touchOffsetY = lastY - hoverTop;
        dragPosition = position;
        draggedItem = getItemAtPosition(position);
        // Keeps parent views from taking the gesture over while the row is dragged.
        requestDisallowInterceptTouchEvent(true);
        if (dragListener != null) {
            dragListener.onDragStarted(draggedItem);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recorded before anything else so that startDrag sees the finger's current height.
        lastY = event.getY();
        // Without a lifted row the list scrolls and clicks as usual.
        if (hoverBitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                hoverTop = lastY - touchOffsetY;
                int target = pointToPosition((int) event.getX(), (int) lastY);
                // pointToPosition gives -1 off any row, which the header bound rejects. Header and
                // footer rows are never drop targets.
                if (target >= getHeaderViewsCount() && target < getCount() - getFooterViewsCount()
                        && target != dragPosition) {
                    int headers = getHeaderViewsCount();
                    if (dragListener != null) {
                        // Positions are reported without headers. With the one header
                        // ContentDrawerView adds, moving from row 3 to row 4 reports
                        // onItemMoved(2, 3).
                        dragListener.onItemMoved(dragPosition - headers, target - headers);
                    }
                    dragPosition = target;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the bitmap ends the drag and stops the overlay from being drawn.
                hoverBitmap = null;
                dragPosition = INVALID_POSITION;
                invalidate();
                if (dragListener != null) {
                    dragListener.onDragEnded(draggedItem);
                }
                draggedItem = null;
                return true;
            default:
                // Other actions during a drag are consumed so that the list does not scroll or
                // click underneath.
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverBitmap != null) {
            // Drawn after the rows so the copy lies above them, at the left edge and the finger's
            // height.
            canvas.drawBitmap(hoverBitmap, 0, hoverTop, null);
        }
    }
}
