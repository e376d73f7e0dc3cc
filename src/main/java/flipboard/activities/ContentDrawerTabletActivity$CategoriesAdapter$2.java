/*
 * Watches the notifications section while it loads. On an end, exception or relogin message it
 * rebinds the items if rail position 4 is still selected. Once the section is exhausted it
 * detaches itself.
 */
package flipboard.activities;

import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.util.Observer;

import java.util.List;

class ContentDrawerTabletActivity$CategoriesAdapter$2 implements Observer<Section, Section$Message, Object> {

    final ContentDrawerTabletActivity$CategoriesAdapter adapter;

    @Override
    public final void update(Section section, Section$Message update, Object object) {
        boolean showEmpty;
        List<FeedItem> list = section.getItems();
        // Any other message leaves the drawer untouched.
        showEmpty = update == Section$Message.END_UPDATE || update == Section$Message.EXCEPTION
                || update == Section$Message.RELOGIN;

        if (showEmpty) {
            // Without this check, a late result would overwrite the list after the user has moved
            // to another category.
            if (adapter.selectedCategory == 4) {
                ContentDrawerTabletActivity.bindItems(adapter.activity, section, list);
                // A null or empty result gets the no-notifications text through the posted
                // runnable; otherwise the items go to FlipboardManager.processItems.
                if (list == null || list.isEmpty()) {
                    FlipboardManager.instance.post(new ContentDrawerTabletActivity$CategoriesAdapter$2$1(this));
                } else {
                    FlipboardManager.processItems(section, list);
                }
            }
            // Both the section's registration and the adapter's field are cleared, so
            // setSelectedCategory and onDestroy later find nothing to remove.
            if (section.isExhausted()) {
                section.removeObserver(this);
                ContentDrawerTabletActivity$CategoriesAdapter.clearSectionObserver(adapter);
            }
        }
    }

    ContentDrawerTabletActivity$CategoriesAdapter$2(ContentDrawerTabletActivity$CategoriesAdapter adapter) {
        this.adapter = adapter;
    }
}
