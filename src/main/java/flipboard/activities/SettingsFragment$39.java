/*
 * A settings row that deletes all cached usage events from UsageManager's event preferences and
 * reports how many were removed.
 */
package flipboard.activities;

import android.content.SharedPreferences;

import flipboard.app.R;
import flipboard.io.UsageManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;

import java.util.Set;

class SettingsFragment$39 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$39(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            UsageManager usageManager = UsageManager.instance;
            // drop every cached usage event
            Set<String> keys = usageManager.eventPreferences.getAll().keySet();
            SharedPreferences.Editor edit = usageManager.eventPreferences.edit();
            for (String key : keys) {
                edit.remove(key);
                UsageManager.log.info("removed cached key: %s", new Object[] { key });
            }

            // The removals stay pending in the editor until this call applies them.
            AndroidUtil.applyChanges(edit);
            // Example: 4 stored events give "Removed 4 cached events". An empty store still shows
            // the toast, with 0.
            int numRemoved = keys.size();

            ((FlipboardActivity)this.fragment.getActivity()).getToaster().show(R.drawable.usage_icon, Format.format("Removed %d cached events", numRemoved));
    }

}
