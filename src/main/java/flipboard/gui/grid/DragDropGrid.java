/*
 * Lays out adapter-supplied tiles in a three-column grid, with one page-width block per adapter
 * page placed side by side, and lets the user reorder or remove tiles with a long-press drag.
 * onLongClick starts a drag by setting draggedIndex, adding a floating copy and showing the remove
 * button. onTouch, which onInterceptTouchEvent also feeds, moves the copy on ACTION_MOVE, shifting
 * tiles and swapping adapter items as the target cell changes. On ACTION_UP it either asks for
 * confirmation to remove or calls finishDrop. positions, draggedIndex and targetIndex hold the
 * shared drag state, and rebuildViews recreates every child from the adapter.
 */
package flipboard.gui.grid;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.RecentImage;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class DragDropGrid extends ViewGroup
        implements View.OnLongClickListener, View.OnTouchListener {
    /**
     * Source of tile views, sections and counts; package-visible so the dialog listener can remove
     * items through it.
     */
    PagedDragDropGridAdapter adapter;
    /**
     * Gives the current page, used to offset x by page * width, and toggles the host's touch
     * interception around a drag.
     */
    PagedContainer container;
    /**
     * Measured size of the last child measured in onMeasure; half of each is the pivot for tile
     * scale animations.
     */
    int childWidth;
    int childHeight;
    /**
     * Floating copy of the dragged tile; set on a long press over a tile and cleared on ACTION_UP.
     */
    View dragView;
    private ImageButton removeButton;
    /**
     * Gap in pixels; onMeasure reserves four of them across each row of three cells.
     */
    private int spacing;
    /**
     * One third of the page width and the grid height divided by the row count; they map points to
     * cells and cells to points.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Set on long press and cleared on ACTION_UP; ACTION_MOVE acts only when this and isDragging()
     * both hold.
     */
    private boolean dragging;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, which findTouchedIndex compares with each
     * child's on-screen bounds.
     */
    private int touchX;
    private int touchY;
    private int dragX;
    private int dragY;
    /**
     * Width of one page from the measure spec; the measured width is this times the page count.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Held here rather than passed to the view, so taps are delivered from ACTION_UP with the tile
     * under the finger.
     */
    private OnClickListener clickListener = null;

    /**
     * Child index of the tile being dragged, or -1 when no drag is active.
     */
    private int draggedIndex = -1;
    /**
     * Cell the dragged tile occupies during a move, -1 until first set; ACTION_UP falls back to
     * draggedIndex while it is -1.
     */
    private int targetIndex = -1;
    /**
     * keys are positions, values are the child indices.
     */
    private SparseIntArray positions = new SparseIntArray();

    public DragDropGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragDropGrid(Context context) {
        super(context);
        init();
    }

    public void setContainer(PagedDragDropGrid container) {
        this.container = container;
    }

    /**
     * Every constructor ends here, so spacing is read and the grid registers itself as its own
     * touch and long-click listener.
     */
    private void init() {
        spacing = getResources().getDimensionPixelSize(R.dimen.page_holder_border);
        setOnTouchListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    /**
     * Sends one batch of remote ids, with observers in the same order, to
     * AndroidUtil.loadRecentImages wrapped in DragDropGrid$3.
     */
    private void loadImages(List<Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>>> observers, List<String> remoteIds) {
        AndroidUtil.loadRecentImages(remoteIds, new DragDropGrid$3(this, observers));
    }

    /**
     * Called at the end of ACTION_UP after draggedIndex was reset to -1, so there every child's
     * animation is cleared.
     */
    private void clearOtherAnimations() {
        for (int i = 0; i < getItemViewCount(); i++) {
            if (i != draggedIndex) {
                getChildAt(i).clearAnimation();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Same handler as onTouch, so the grid takes the gesture from its children exactly while a
        // drag is active; the view argument is not read.
        return onTouch(null, ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        // Masking removes the pointer index bits so multi-touch variants match the plain action
        // codes.
        final int actionCode = action & MotionEvent.ACTION_MASK;

        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
                // dragX adds page * width to place it in the full multi-page space, while touchX
                // and touchY stay in screen space for findTouchedIndex.
                dragX = (int) event.getRawX() + (container.getPage() * width);
                dragY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP: {

                /**
                 * remove drag view
                 */
                if (dragView != null) {
                    // Runs before the tap and drop handling, so the floating copy goes away
                    // whether or not a drag was in progress.
                    dragView.setVisibility(GONE);
                    removeView(dragView);
                    dragView = null;
                }

                if (!isDragging()) {
                    if (this.clickListener != null) {
                        // get item under click location
                        int childIndex = getIndexAt((int) event.getX(), (int) event.getY());
                        View selected = getChildAt(childIndex);
                        if (selected != null) {
                            clickListener.onClick(selected);
                        }
                    }
                    break;
                }

                // Copied before the drag state is reset below, because the dialog listener and
                // finishDrop use them later.
                final int itemFromIndex = draggedIndex;
                if (targetIndex == -1) {
                    targetIndex = draggedIndex;
                }
                final int itemToIndex = targetIndex;

                final int viewX = (int) event.getRawX();
                final int viewY = (int) event.getRawY();

                Rect rect = new Rect();
                removeButton.getHitRect(rect);

                boolean shouldRemove;
                // A 1x1 rectangle at the raw release point is tested against the remove button's
                // hit rectangle.
                if (rect.intersect(viewX, viewY, viewX + 1, viewY + 1)) {
                    removeButton.setImageDrawable(getResources().getDrawable(R.drawable.remove_target_active));
                    shouldRemove = true;
                } else {
                    shouldRemove = false;
                }
                // Removal waits for the dialog, whose listener later removes the item or falls
                // back to finishDrop; the drag state below is reset before either runs.
                if (shouldRemove) {
                    // ask for confirmation before removing
                    FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                    fragment.title = getContext().getString(R.string.remove);
                    // The message names the section at itemToIndex, read from page 0 of the
                    // adapter.
                    fragment.message = Format.format(getContext().getString(R.string.remove_section_message),
                            adapter.getSection(0, itemToIndex).getDisplayTitle());
                    fragment.setNegativeButton(R.string.cancel);
                    fragment.setPositiveButton(R.string.remove);
                    fragment.listener = new DragDropGrid$4(this, itemFromIndex, itemToIndex);
                    // The context must be a FragmentActivity, or this cast throws
                    // ClassCastException.
                    fragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "remove_subscription");
                } else {
                    finishDrop(itemFromIndex, itemToIndex);
                }

                // Shared cleanup for both outcomes: hide the button, end the drag and let the
                // container intercept touches again.
                removeButton.setVisibility(GONE);
                dragging = false;
                draggedIndex = -1;
                targetIndex = -1;
                container.enableTouchIntercept();
                clearOtherAnimations();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging && isDragging()) {
                    // Unlike ACTION_DOWN, these are view-relative coordinates, which getIndexAt
                    // and moveDragView expect.
                    dragX = (int) event.getX();
                    dragY = (int) event.getY();
                    final int viewY = (int) event.getRawY();
                    moveDragView(dragX, dragY);
                    // This local is the cell under the finger; the field this.targetIndex is the
                    // cell the dragged tile holds now.
                    int targetIndex = getIndexAt(dragX, dragY);
                    boolean isValidTarget = targetIndex != -1;
                    if (isValidTarget && targetIndex != this.targetIndex) {
                        // positions maps a cell to the child drawn there; a cell not in the map
                        // shows its own child, hence the default equals the key.
                        int draggedPosition = positions.get(targetIndex, targetIndex);
                        // Nothing moves when the cell under the finger already shows the dragged
                        // child.
                        if (draggedPosition != draggedIndex) {
                            if (this.targetIndex == -1) {
                                this.targetIndex = this.draggedIndex;
                            }
                            View draggedView = getChildAt(draggedPosition);
                            Point originalPoint = getPointForIndex(draggedPosition);
                            int originalIndex = draggedIndex;
                            // Finds the cell currently holding the dragged child; if no entry has
                            // it, it still sits at its own index.
                            for (int i = 0; i < positions.size(); i++) {
                                if (positions.valueAt(i) == originalIndex) {
                                    originalIndex = positions.keyAt(i);
                                    break;
                                }
                            }
                            Point newPoint = getPointForIndex(originalIndex);
                            Point animOffset = getAnimOffset(targetIndex, draggedPosition, originalPoint);
                            Point newOffset = new Point(newPoint.x - originalPoint.x, newPoint.y
                                    - originalPoint.y);
                            // Different vertical offsets mean the move crosses rows, so the tiles
                            // in between shift one cell at a time; moving the target from 2 to 5
                            // calls shiftItem(2, 3), (3, 4) and (4, 5). On the same row the single
                            // tile is animated and swapped directly.
                            if (animOffset.y > newOffset.y) {
                                for (int i = this.targetIndex; i < targetIndex; i++) {
                                    shiftItem(i, i + 1);
                                }
                            } else if (animOffset.y < newOffset.y) {
                                for (int i = this.targetIndex; i > targetIndex; i--) {
                                    shiftItem(i, i - 1);
                                }
                            } else {
                                animateTo(draggedView, animOffset, newOffset);
                                // Swaps the two cells' entries in positions and the matching
                                // adapter items on the current page.
                                positions.put(targetIndex, positions.get(this.targetIndex, this.targetIndex));
                                positions.put(this.targetIndex, draggedPosition);
                                adapter.swapItems(container.getPage(), targetIndex,
                                        this.targetIndex);
                            }
                            this.targetIndex = targetIndex;
                        }
                    }

                    // Runs on every move even if the cell did not change, updating the button
                    // drawable and the copy's tint while the finger is over the remove button.
                    final int viewX = (int) event.getRawX();
                    Rect rect = new Rect();
                    removeButton.getHitRect(rect);
                    if (rect.intersect(viewX, viewY, viewX + 1, viewY + 1)) {
                        removeButton.setImageDrawable(getResources().getDrawable(R.drawable.remove_target_active));

                        // dragView must contain an FLImageView with id drag_drop_tile_image, or
                        // this lookup and cast fail.
                        FLImageView fl = (FLImageView) dragView.findViewById(R.id.drag_drop_tile_image);
                        fl.setForeground(getResources().getDrawable(R.color.drag_remove_highlight));
                    } else {
                        removeButton.setImageDrawable(getResources().getDrawable(R.drawable.remove_target));
                        FLImageView fl = (FLImageView) dragView.findViewById(R.id.drag_drop_tile_image);
                        fl.setForeground(getResources().getDrawable(R.drawable.grid_tile_overlay));
                    }

                    // Once a drag has moved, targetIndex is never -1, so ACTION_UP drops at least
                    // at the source cell.
                    if (this.targetIndex == -1) {
                        this.targetIndex = this.draggedIndex;
                    }
                }
                break;
            }
            default:
                break;
        }
        // Consumes the event, or from onInterceptTouchEvent steals it from the children, only
        // while a tile is being dragged.
        return isDragging();
    }

    /**
     * Ends a drop without removal: rebuilds every child from the adapter, shows the child at the
     * source index again, and moves the adapter item only when a target is set and differs from
     * the source.
     */
    void finishDrop(final int itemFromIndex, final int itemToIndex) {
        rebuildViews(detachAllViews());
        getChildAt(itemFromIndex).setVisibility(View.VISIBLE);

        //finish drop
        if ((itemToIndex != -1) && (itemFromIndex != itemToIndex)) {
            adapter.moveItem(itemFromIndex, itemToIndex);
        }
    }

    /**
     * Centres the dragged child and the floating copy on the point, then clamps: left at 0 and at
     * the current page's right edge, top within the grid height. With width 900, page 1 and a 280
     * px tile, left is capped at 1520.
     */
    final void moveDragView(final int dragX, int tranY) {
        Rect rect;
        View draggedView = getChildAt(draggedIndex);
        int draggedWidth = draggedView.getMeasuredWidth();
        int draggedHeight = draggedView.getMeasuredHeight();
        int left = dragX - draggedWidth / 2;
        int top = tranY - draggedHeight / 2;
        if (left < 0) {
            left = 0;
        }

        if (left > (container.getPage() + 1) * width - draggedWidth) {
            left = (container.getPage() + 1) * width - draggedWidth;
        }

        if (top < 0) {
            top = 0;
        }

        if (top > height - draggedHeight) {
            top = height - draggedHeight;
        }

        rect = new Rect();
        // Starts the dirty rectangle with the copy's old bounds, widened 20 px up and left, so the
        // area it leaves is redrawn.
        rect.union(dragView.getLeft() - 20,       // left
                dragView.getTop() - 20,        // top
                dragView.getRight(),                // right
                dragView.getBottom()                // bottom
        );

        draggedView.layout(left, top, left + draggedWidth, top + draggedHeight);
        dragView.layout(left, top, left + draggedWidth, top + draggedHeight);

        // Adds the new bounds, so a single invalidate covers both the old and the new area.
        rect.union(dragView.getLeft() - 20,       // left
                dragView.getTop() - 20,        // top
                dragView.getRight(),                // right
                dragView.getBottom()                // bottom
        );

        invalidate(rect);
    }

    /**
     * Animates the tile shown in cell itemFromIndex to cell itemToIndex, then swaps both cells'
     * positions entries and adapter items. Arguments are (to, from), so shiftItem(i, i + 1) pulls
     * the tile at i + 1 back into i.
     */
    private void shiftItem(final int itemToIndex, final int itemFromIndex) {
        int draggedPosition = positions.get(itemFromIndex, itemFromIndex);
        View draggedView = getChildAt(draggedPosition);
        Point originalPoint = getPointForIndex(draggedPosition);
        Point newPoint = getPointForIndex(itemToIndex);
        Point animOffset = getAnimOffset(itemFromIndex, draggedPosition, originalPoint);
        Point newOffset = new Point(newPoint.x - originalPoint.x, newPoint.y - originalPoint.y);
        animateTo(draggedView, animOffset, newOffset);
        positions.put(itemFromIndex, positions.get(itemToIndex, itemToIndex));
        positions.put(itemToIndex, draggedPosition);
        adapter.swapItems(container.getPage(), itemFromIndex, itemToIndex);
    }

    /**
     * Offset from the point from to the cell fromIndex, or (0, 0) when both indices match; callers
     * pass the child's laid-out point, so this is where the tile appears relative to its layout.
     */
    private Point getAnimOffset(final int fromIndex, final int toIndex, final Point from) {
        if (toIndex != fromIndex) {
            Point fromPoint = getPointForIndex(fromIndex);
            return new Point(fromPoint.x - from.x, fromPoint.y - from.y);
        } else {
            return new Point(0, 0);
        }
    }

    /**
     * Length in milliseconds of each shift translation.
     */
    private static int animationDuration = 250;

    /**
     * Translates the view between two offsets relative to its layout position and holds the end
     * position. The rotation goes from 0 to 0 degrees, so it never turns the view, and
     * clearAnimation lets a new shift replace one in progress.
     */
    private static void animateTo(View view, Point from, Point to) {
        AnimationSet animSet = new AnimationSet(true);

        Animation rotation = new RotateAnimation(0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setRepeatMode(Animation.REVERSE);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setDuration(60);
        rotation.setInterpolator(new AccelerateDecelerateInterpolator());

        animSet.addAnimation(rotation);

        Animation translation = new TranslateAnimation(Animation.ABSOLUTE, from.x, Animation.ABSOLUTE, to.x, Animation.ABSOLUTE, from.y, Animation.ABSOLUTE, to.y);
        translation.setDuration(animationDuration);
        translation.setFillEnabled(true);
        translation.setFillAfter(true);
        translation.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.addAnimation(translation);
        view.clearAnimation();
        view.startAnimation(animSet);
    }

    private Point getPointForIndex(int item) {
        DragDropGrid$ItemPosition newPos = new DragDropGrid$ItemPosition(this, item);
        // newPos.index is split over three columns; for 7, row 2 and column 1, giving x page *
        // width + cellWidth and y 2 * cellHeight.
        int row = newPos.index / 3;
        int col = newPos.index - (row * 3);
        int screenWidth = container.getPage() * width;
        return new Point(screenWidth + (col * cellWidth), row * cellHeight);
    }

    /**
     * Maps a grid-relative point to a child index; col carries an x coordinate and row a y
     * coordinate. Full cell widths past the page offset are counted up to 3, and full cell heights
     * up to the row count. With cellWidth 300, cellHeight 300 and page 0, the point (650, 700)
     * gives cell 8, which toChildIndex turns into a child index, or -1 when the cell has no item.
     */
    private int getIndexAt(final int col, final int row) {
        int screen = container.getPage();
        int offset = screen * width;
        int column = 0;
        for (int i = 1; i <= 3; i++) {
            if (col >= ((cellWidth * i) + offset)) {
                column++;
                continue;
            }
            break;
        }
        int cRow = 0;
        for (int i = 1; i <= adapter.getRowCount(); i++) {
            if (row >= (cellHeight * i)) {
                cRow++;
                continue;
            } else {
                break;
            }
        }

        return toChildIndex(screen, (cRow * 3) + column);
    }

    /**
     * Converts a page/page-specific item index to a flat item index.
     */
    private int toChildIndex(int targetPage, int targetItem) {
        // Children are ordered page by page, so the result is the item count of earlier pages plus
        // targetItem; pages of 9 and 4 items and page 1, item 2 give 11, and an out-of-range pair
        // gives -1.
        int childIndex = 0;
        for (int page = 0; page < adapter.getPageCount(); page++) {
            int pageItemCount = adapter.getItemCount(page);
            for (int index = 0; index < pageItemCount; index++) {
                if (targetPage == page && targetItem == index) {
                    return childIndex;
                }
                childIndex++;
            }
        }
        return -1;
    }

    final List<View> detachAllViews() {
        List<View> items = new ArrayList<>(getItemViewCount());
        for (View item : items) {
            if (item == null) {
                items.remove(item);
            }
        }

        // Collects every non-null child in order with its animation cleared; callers pass the list
        // to rebuildViews, which only reads its size.
        for (int i = 0; i < getItemViewCount(); i++) {
            View item = getChildAt(i);
            if (item != null) {
                item.clearAnimation();
                items.add(item);
            }
        }

        // Removal comes after collection so the index loop above is not shifted by removals.
        for (View item : items) {
            removeView(item);
        }

        return items;
    }

    /**
     * Creates one fresh adapter view per entry of items for the current page, reads sections from
     * page 0, and requests images in batches of 30 ids; 65 views give batches of 30, 30 and 5. It
     * then clears positions, adds the non-null views in order and raises the remove button.
     */
    void rebuildViews(List<View> items) {

        View[] children = new View[items.size()];

        List<Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>>> observers = new ArrayList<>(30);
        List<String> remoteIds = new ArrayList<>(30);
        for (int i = 0; i < items.size(); i++) {
            children[i] = adapter.getView(container.getPage(), i);
            Section section = adapter.getSection(0, i);
            final Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer = adapter.createObserver(children[i], section);
            observers.add(observer);
            remoteIds.add(section.getRemoteId());
            if (observers.size() == 30) {
                // image lookups are sent in batches of 30
                loadImages(observers, remoteIds);
                // New lists start the next batch instead of reusing the ones just passed to
                // loadImages.
                remoteIds = new ArrayList<>(30);
                observers = new ArrayList<>(30);
            }
        }
        // Sends the last partial batch, if any.
        if (!observers.isEmpty()) {
            loadImages(observers, remoteIds);
        }

        List<View> finalPosition = new ArrayList<>(Arrays.asList(children));

        // The rebuilt children follow adapter order, so every cell again shows its own child.
        positions.clear();

        for (View item : finalPosition) {
            if (item == null) {
                continue;
            }
            addView(item);
        }

        // Keeps the remove button drawn above the re-added tiles.
        removeButton.bringToFront();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        // Each child becomes an exact square leaving four gaps per row; width 900 with spacing 12
        // gives 284 px cells.
        int cellSize = (width - (spacing * 4)) / 3;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY));
            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
        }

        this.cellWidth = this.width / 3;

        // Row count cells plus one more gap than rows: three rows give 852 + 48 = 900, so
        // cellHeight 300. The adapter must report at least one row, or the division below throws.
        height = cellSize * adapter.getRowCount() + spacing * (adapter.getRowCount() + 1);

        this.cellHeight = height / adapter.getRowCount();
        int newWidth = width * adapter.getPageCount();
        setMeasuredDimension(newWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Page width is (l + r) over the page count, matching width when l is 0.
        int pageWidth = (l + r) / adapter.getPageCount();

        for (int page = 0; page < adapter.getPageCount(); page++) {
            int column = 0;
            int row = 0;
            for (int index = 0; index < adapter.getItemCount(page); index++) {
                View child = getChildAt(toChildIndex(page, index));
                if (child != null) {
                    int left;
                    // Centred layout puts each tile in the middle of its cellWidth slot plus half
                    // a gap: cellWidth 300, a 284 px tile and spacing 12 give col * 300 + 14.
                    if (AndroidUtil.useCenteredLayout()) {
                        left = page * pageWidth + (column * cellWidth) + (
                                (cellWidth - child.getMeasuredWidth()) / 2) + (
                                spacing / 2);
                    } else {
                        left = page * pageWidth + column * child.getMeasuredWidth() + spacing * column;
                    }
                    int top = (row * cellHeight) + ((cellHeight - child.getMeasuredHeight()) / 2);
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                }
                // The column advances even for a missing child, so later items keep their grid
                // cells.
                column++;
                if (column == 3) {
                    column = 0;
                    row++;
                }
            }
        }
    }

    private int getItemViewCount() {
        // Counts every child, including dragView while it is attached.
        return getChildCount();
    }

    /**
     * Starts a drag when the last ACTION_DOWN was over a tile, or returns false so the long press
     * goes unhandled. The touched tile is hidden and covered by a floating copy built from adapter
     * page 0 with its image loaded, and the container stops intercepting touches.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean started;
        if (findTouchedIndex() != -1) {
            container.disableTouchIntercept();

            dragging = true;
            removeButton.setVisibility(INVISIBLE);

            draggedIndex = findTouchedIndex();
            View touched = getChildAt(draggedIndex);

            // The copy is laid out over the touched tile's bounds before it is added, so it
            // appears in the same place.
            dragView = adapter.getView(0, draggedIndex);
            Section section = adapter.getSection(0, draggedIndex);
            Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer =
                    adapter.createObserver(dragView, section);
            AndroidUtil.loadRecentImages(Collections.singletonList(section.getRemoteId()), observer);

            dragView.layout(touched.getLeft(), touched.getTop(), touched.getRight(),
                    touched.getBottom());
            dragView.setVisibility(View.INVISIBLE);
            addView(dragView);

            // Enlarges the copy by 15% around its centre within 2 ms and holds that scale after
            // the animation ends.
            ScaleAnimation animation = new ScaleAnimation(1f, 1.15f, 1f, 1.15f, childWidth / 2, childHeight / 2);
            animation.setDuration(2);
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            if (isDragging()) {
                dragView.clearAnimation();
                dragView.startAnimation(animation);
            }
            FlipboardManager.instance.postDelayed(20L, new DragDropGrid$5(this));
            dragView.setVisibility(View.VISIBLE);
            touched.setVisibility(View.INVISIBLE);
            started = true;

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The button's top margin becomes the view's on-screen top minus two thirds of its
            // height; its layout params must be RelativeLayout.LayoutParams or the cast throws.
            location[1] = location[1] - (view.getHeight() * 2 / 3);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) removeButton.getLayoutParams();
            lp.setMargins(0, location[1], 0, 0);

            removeButton.setVisibility(View.VISIBLE);
        } else {
            started = false;
        }
        return started;
    }

    private boolean isDragging() {
        // A drag is tracked by draggedIndex alone; the dragging flag is checked only on
        // ACTION_MOVE.
        return draggedIndex != -1;
    }

    /**
     * Returns the first child whose on-screen bounds strictly contain the last ACTION_DOWN point,
     * or -1; a touch exactly on an edge misses.
     */
    private int findTouchedIndex() {
        for (int i = 0; i < getItemViewCount(); i++) {
            View child = getChildAt(i);
            float x = touchX;
            float y = touchY;
            int[] screenPos = new int[2];
            child.getLocationOnScreen(screenPos);
            int left = screenPos[0];
            int top = screenPos[1];
            boolean hit = x > left && x < left + child.getWidth() && y > top
                    && y < top + child.getHeight();

            if (hit) {
                return i;
            }
        }

        //no view was touched
        return -1;
    }
}
