/*
 * A settings row that opens the debug screen through FlipboardManager.instance, passing the
 * fragment's host activity.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;

class SettingsFragment$37 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$37(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            FlipboardManager.instance.openDebugScreen(this.fragment.getActivity());
    }

}
