/*
 * Builds the rail by putting a header and two locally made folders before the handler's root
 * items, then hands the list to the adapter and re-applies the selected category. This happens
 * once when constructed and again on every handler update, with updates moved to the UI thread.
 * The selected index is kept as a plain number, so after a reload it points at whatever now sits
 * at that position.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.model.ConfigFolder;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemHeader;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.ContentDrawerHandler$ContentDrawerHandlerMessage;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the rail's folders those of the content drawer handler, after the account and the user's
 * contents: the ones loaded so far when made, and the new ones whenever the handler reports a
 * change, showing the selected category again with them.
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
                    // The whole list is rebuilt rather than patched, so folders removed from the
                    // guide disappear too.
                    adapter.items = railItems(rootItems);
                    // selectedCategory is an index into the new list. The three leading rows
                    // always keep their places, so only a selection among the guide's folders can
                    // shift.
                    adapter.setSelectedCategory(adapter.selectedCategory, 0);
                }
            }
        });
    }

    /** Made while the adapter is built: the rail starts with the categories loaded so far, the selected one on show. */
    ContentDrawerTabletActivity$CategoriesAdapter$1(ContentDrawerTabletActivity$CategoriesAdapter adapter, ContentDrawerTabletActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
        // Read straight from the manager, because no update has arrived yet; with null the adapter
        // keeps its items until the first update.
        List<ContentDrawerListItem> rootItems = activity.flipboardManager.getContentDrawerHandler().getRootItems();
        if (rootItems != null) {
            adapter.items = railItems(rootItems);
            adapter.setSelectedCategory(adapter.selectedCategory, 0);
        }
    }

    /** The rail: the header of the account's own categories, the account, the user's contents, then the guide's folders. */
    private List<ContentDrawerListItem> railItems(List<ContentDrawerListItem> folders) {
        List<ContentDrawerListItem> rail = new ArrayList<ContentDrawerListItem>();
        rail.add(new ContentDrawerListItemHeader(null, activity.getString(R.string.content_drawer_local_rail_categories)));
        // Two folders that carry only a title, for the account and for the user's contents; they
        // come from no handler data.
        for (int title : new int[]{R.string.settings_category_account, R.string.content_drawer_title}) {
            ConfigFolder category = new ConfigFolder();
            category.title = activity.getString(title);
            rail.add(category);
        }
        // For example, guide folders a and b give five rows: header, account, contents, a, b.
        rail.addAll(folders);
        return rail;
    }
}
