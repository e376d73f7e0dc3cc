/*
 * Handles a choice from the debug list of section page templates. List position 0 is taken to be
 * "Not forced", and template k of sectionPageTemplates sits at position k + 1. The picked template
 * goes into the shared static SettingsFragment.forcedSectionTemplate, and the settings rows are
 * refreshed to show it.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.SectionPageTemplate;

/**
 * Forces the section page template picked in the debug list; position 0 ("Not forced") clears it.
 */
class SettingsFragment$33$1 extends FLDialogAdapter {
    final SettingsFragment$33 row;

    SettingsFragment$33$1(SettingsFragment$33 row) {
        this.row = row;
    }

    @Override
    public final void onListItemSelected(DialogFragment dialog, int position) {
        SectionPageTemplate forced = null;
        // The count starts at 1 because position 0 is the "Not forced" entry. Position 3 selects
        // the third template.
        int index = 1;
        for (SectionPageTemplate template : FlipboardApplication.instance.sectionPageTemplates) {
            if (index == position) {
                forced = template;
                break;
            }
            index++;
        }
        // Position 0, or a position past the last template, leaves forced null, which clears the
        // override.
        SettingsFragment.forcedSectionTemplate = forced;
        // Redraws the settings rows so the row that opened this dialog shows the new choice.
        this.row.fragment.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
