/*
 * Applies search hits to the cloud and is posted to the UI thread. A non-empty list replaces the
 * displayed topics, and so does any list when clearWhenEmpty is false. An empty list with
 * clearWhenEmpty set just empties the cloud.
 */
package flipboard.activities;

import java.util.ArrayList;

class CategoryPickerFragment$5 implements Runnable {
    final ArrayList topics;
    final boolean clearWhenEmpty;
    final CategoryPickerFragment fragment;

    CategoryPickerFragment$5(CategoryPickerFragment categoryPickerFragment, ArrayList topics, boolean clearWhenEmpty) {
        this.fragment = categoryPickerFragment;
        this.topics = topics;
        this.clearWhenEmpty = clearWhenEmpty;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.topics.isEmpty() || !this.clearWhenEmpty) {
            this.fragment.cloud.setTopics(this.topics, false, true);
        } else {
            this.fragment.cloud.displayedTopics.clear();
        }
    }
}
