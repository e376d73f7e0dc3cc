/*
 * Holds the pager adapter only to reach its activity, where the picks replace the current
 * first-run selection.
 */
package flipboard.activities;

import android.view.View;

import flipboard.model.FirstRunSection;

import java.util.Set;

/**
 * The phone first run pager's category picker listener: the picked sections become the first
 * run selection, and the first run screen goes on as if done was pressed.
 */
class CategoryPickerListener implements CategoryPickerFragment$CategoryPickerListener {
    final FirstRunActivity$PhoneFirstRunPagerAdapter adapter;

    CategoryPickerListener(FirstRunActivity$PhoneFirstRunPagerAdapter pagerAdapter) {
        adapter = pagerAdapter;
    }

    @Override
    public void onCategoriesPicked(Set<FirstRunSection> sections, View view) {
        // Clearing first makes the result exactly the picked set, not a union with earlier picks;
        // an empty set leaves nothing selected.
        adapter.activity.selectedSections.clear();
        adapter.activity.selectedSections.addAll(sections);
        adapter.activity.doneSelecting(view);
    }
}
