/*
 * A settings row that shows the recent network messages in a list dialog tagged "network_log".
 */
package flipboard.activities;

import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.service.FlipboardManager;

import java.util.Iterator;

class SettingsFragment$23 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$23(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.title = "Recent messages: ";
            // Copies FlipboardManager.instance.networkMessages into an array sized to the
            // collection, keeping its iteration order. An empty collection gives a dialog with no
            // items.
            String[] array = new String[FlipboardManager.instance.networkMessages.size()];
            Iterator<String> it = FlipboardManager.instance.networkMessages.iterator();
            int i = 0;
            while (it.hasNext()) {
                array[i] = it.next();
                i++;
            }
            dialog.items = array;
            // The host activity must be a FlipboardActivity so its support fragment manager can be
            // reached.
            dialog.show(((FlipboardActivity)this.fragment.getActivity()).getSupportFragmentManager(), "network_log");
    }

}
