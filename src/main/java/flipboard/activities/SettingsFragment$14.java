/*
 * A settings row that describes the widget update frequency in words and opens the widget
 * configuration screen.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;
import flipboard.widget.FlipboardWidgetManager;

class SettingsFragment$14 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$14(final SettingsFragment fragment, String title) {
            super(title);
            this.fragment = fragment;
        }

        @Override
        final String getSummary() {
            // The interval is read from the widget manager singleton on each call, so the summary
            // follows its current setting.
            long interval = FlipboardWidgetManager.getInstance().getUpdateInterval();
            // intervals longer than ten hours count as rare updates
            if (interval > 36000000L) {
                return this.fragment.getResources().getString(R.string.rarely);
            }

            // Any interval from 1 up to exactly 36000000 reads as sometimes, for example 3600000
            // (one hour). Zero or a negative interval reads as never.
            if (interval > 0 ) {
                return this.fragment.getResources().getString(R.string.sometimes);
            }

            return this.fragment.getResources().getString(R.string.never);
        }

        @Override
        public final void onClick() {
            this.fragment.startActivity(new Intent(this.fragment.getActivity(), WidgetConfigActivity.class));
    }

}
