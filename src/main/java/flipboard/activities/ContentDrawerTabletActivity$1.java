/*
 * Marks a dragged item invisible and redraws the editable list while the drag lasts. A finished
 * move reorders both the list adapter and the user's section order.
 */
package flipboard.activities;

import flipboard.gui.EditableListView$DragListener;
import flipboard.model.ContentDrawerListItem;
import flipboard.service.FlipboardManager;

class ContentDrawerTabletActivity$1 implements EditableListView$DragListener {

    final ContentDrawerTabletActivity activity;

    @Override
    public final void onDragStarted(Object item) {
        ((ContentDrawerListItem) item).setIsInvisible(true);
        activity.editList.invalidateViews();
    }

    @Override
    public final void onDragEnded(Object item) {
        ((ContentDrawerListItem) item).setIsInvisible(false);
        activity.editList.invalidateViews();
    }

    @Override
    public final void onItemMoved(int src, int dst) {
        // Moves with equal ends, or with either index at or past the adapter's count, are ignored,
        // so neither the adapter nor the user's sections change; for example, src 2 and dst 2 does
        // nothing.
        if (src != dst && (src < activity.listAdapter.getCount() && dst < activity.listAdapter.getCount())) {
            ContentDrawerListItem item = activity.listAdapter.itemAt(src);
            activity.listAdapter.removeItem(item);
            activity.listAdapter.insertItem(dst, item);
            FlipboardManager.instance.user.moveSection(src, dst, true);
        }
    }

    ContentDrawerTabletActivity$1(ContentDrawerTabletActivity activity) {
        this.activity = activity;
    }
}
