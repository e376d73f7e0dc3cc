/*
 * Reads the selected category when run, not when created, so a switch made before the task runs is
 * the one recorded.
 */
package flipboard.activities;

import flipboard.io.UsageEvent;

/**
 * Background task of a category selection: records which rail category was opened, and the
 * favorites position it was opened at.
 */
class ContentDrawerTabletActivity$CategoriesAdapter$4 implements Runnable {

    final ContentDrawerTabletActivity$CategoriesAdapter adapter;
    final int favoritesPosition;

    @Override
    public void run() {
        int position = adapter.selectedCategory;
        UsageEvent event = new UsageEvent("navigation");
        event.put("type", "content_drawer_category");
        // The title is left out when the index lies past the current list, for example after the
        // rail shrank on a reload.
        if (position < adapter.items.size()) {
            event.put("title", adapter.getCategoryTitle(position));
        }
        event.put("favorites_position", favoritesPosition);
        event.send();
    }

    ContentDrawerTabletActivity$CategoriesAdapter$4(ContentDrawerTabletActivity$CategoriesAdapter adapter, int favoritesPosition) {
        this.adapter = adapter;
        this.favoritesPosition = favoritesPosition;
    }
}
