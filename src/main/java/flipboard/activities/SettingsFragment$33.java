/*
 * A settings row for forcing one section page template. Tapping it lists every template from
 * FlipboardApplication.instance in a dialog tagged "pick_layout_force". The summary names the
 * template held in the static SettingsFragment.forcedSectionTemplate.
 */
package flipboard.activities;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.SectionPageTemplate;

class SettingsFragment$33 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$33(final SettingsFragment fragment, String title) {
            super(title);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            // The first slot holds "Not forced", so 3 templates give a list of 4 items, and
            // template k sits at position k+1.
            String[] items = new String[1 + FlipboardApplication.instance.sectionPageTemplates.size()];
            items[0] = "Not forced";
            int index = 1;
            for (SectionPageTemplate spt : FlipboardApplication.instance.sectionPageTemplates) {
                items[index] = spt.name;
                index++;
            }
            dialog.items = items;
            // SettingsFragment$33$1 handles the selection and receives this row.
            dialog.dialogListener = new SettingsFragment$33$1(this);
            dialog.show(((FlipboardActivity)this.fragment.getActivity()).getSupportFragmentManager(), "pick_layout_force");
    }

    @Override
        final String getSummary() {
            return SettingsFragment.forcedSectionTemplate == null ? "Not forced" : SettingsFragment.forcedSectionTemplate.name;
    }

}
