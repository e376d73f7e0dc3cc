/*
 * A settings row that opens the debug details view through FlipboardManager.instance, passing the
 * fragment's host activity.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;

class SettingsFragment$38 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$38(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            FlipboardManager.instance.openDebugDetails(this.fragment.getActivity());
    }

}
