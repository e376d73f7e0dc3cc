/*
 * A settings row that summarizes the mobile data policy held by the network manager and opens
 * dialog 113 to change it.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.service.FlipboardManager;

class SettingsFragment$15 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$15(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        final String getSummary() {
            // The value is read from NetworkManager.instance on each call, so the summary follows
            // changes made elsewhere.
            String mobileData = NetworkManager.instance.mobileData;
            if (mobileData.equals("enabled")) {
                return this.fragment.getString(R.string.mobile_data_always);
            }
            if (mobileData.equals("ondemand")) {
                return this.fragment.getString(R.string.mobile_data_ondemand);
            }
            if (mobileData.equals("disabled")) {
                // The disabled state has two possible labels, and the static
                // FlipboardManager.useNeverLabel flag picks between them.
                return FlipboardManager.useNeverLabel ? this.fragment.getString(R.string.mobile_data_never) : this.fragment.getString(R.string.mobile_data_wifi);
            }
            // Any value other than the three known strings gives a null summary.
            return null;
        }

        @Override
        public final void onClick() {
            this.fragment.showDialog(113);
    }

}
