package flipboard.activities;

import flipboard.model.ContentDrawerListItem;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.ContentDrawerHandler$ContentDrawerHandlerMessage;
import flipboard.util.Observer;

import java.util.List;

/**
 * Reloads the rail categories from the content drawer handler whenever the handler reports a
 * change, and shows the selected category again with the new items.
 */
class ContentDrawerTabletActivity$CategoriesAdapter$1 implements Observer<ContentDrawerHandler, ContentDrawerHandler$ContentDrawerHandlerMessage, Object> {

    final ContentDrawerTabletActivity$CategoriesAdapter adapter;
    final ContentDrawerTabletActivity activity;

    @Override
    public final void update(final ContentDrawerHandler handler, ContentDrawerHandler$ContentDrawerHandlerMessage message, Object arg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ContentDrawerListItem> rootItems = handler.getRootItems();
                // Nothing is shown for a handler that has no categories yet, or a closed screen.
                if (rootItems != null && activity.isActive) {
                    adapter.items = rootItems;
                    adapter.setSelectedCategory(adapter.selectedCategory, 0);
                }
            }
        });
    }

    ContentDrawerTabletActivity$CategoriesAdapter$1(ContentDrawerTabletActivity$CategoriesAdapter adapter, ContentDrawerTabletActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }
}
