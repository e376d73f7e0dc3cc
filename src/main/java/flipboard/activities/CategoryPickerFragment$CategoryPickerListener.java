/*
 * One callback carrying the picked sections and the view the pick came from, which the receiver
 * may pass on.
 */
package flipboard.activities;

import android.view.View;

import flipboard.model.FirstRunSection;

import java.util.Set;

/**
 * Takes over when the category picker is done: gets the picked sections instead of the picker
 * adding them itself.
 */
public interface CategoryPickerFragment$CategoryPickerListener {
    void onCategoriesPicked(Set<FirstRunSection> sections, View view);
}
