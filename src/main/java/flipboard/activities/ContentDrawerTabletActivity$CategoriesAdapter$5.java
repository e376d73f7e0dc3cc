/*
 * The constructor only stores the adapter; the list is reached through the adapter's activity when
 * the task runs.
 */
package flipboard.activities;

/**
 * Runs after the rail list left edit mode for a category switch: shows the list from the top.
 */
class ContentDrawerTabletActivity$CategoriesAdapter$5 implements Runnable {

    final ContentDrawerTabletActivity$CategoriesAdapter adapter;

    @Override
    public void run() {
        adapter.activity.editList.setSelection(0);
    }

    ContentDrawerTabletActivity$CategoriesAdapter$5(ContentDrawerTabletActivity$CategoriesAdapter adapter) {
        this.adapter = adapter;
    }
}
