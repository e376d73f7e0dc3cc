/*
 * Posted through FlipboardManager when the notifications category finishes loading with no items;
 * it hides the busy spinner and shows the no-notifications text.
 */
package flipboard.activities;

import android.view.View;
import flipboard.app.R;

class ContentDrawerTabletActivity$CategoriesAdapter$2$1 implements Runnable {

    final ContentDrawerTabletActivity$CategoriesAdapter$2 observer;

    @Override
    public void run() {
        observer.adapter.activity.busyView.setVisibility(View.GONE);
        observer.adapter.activity.emptyText.setText(R.string.content_drawer_empty_view_no_notifications_2);
    }

    ContentDrawerTabletActivity$CategoriesAdapter$2$1(ContentDrawerTabletActivity$CategoriesAdapter$2 observer) {
        this.observer = observer;
    }
}
