/*
 * A settings row for one connected service account. Tapping it passes the service's name and id
 * and the account to SettingsFragment.startServiceSettings.
 */
package flipboard.activities;

import android.support.v4.app.FragmentActivity;

import flipboard.model.ConfigService;
import flipboard.service.Account;

class SettingsFragment$17 extends SettingsFragment$RowItem {
    /**
     * The account is captured when the row is built, so the row acts on that account even if the
     * user's accounts change later.
     */
    final Account account;
    final ConfigService service;
    final SettingsFragment fragment;

    SettingsFragment$17(final SettingsFragment fragment, String userID, String username, final ConfigService service, final Account account) {
            // Unlike most rows, this one passes two strings to the base row.
            super(userID, username);
            this.fragment = fragment;
            this.service = service;
            this.account = account;
        }

        @Override
        public final void onClick() {
            FragmentActivity activity = this.fragment.getActivity();
            String serviceName = this.service.getName();
            String serviceId = this.service.id;
            Account account = this.account;
            SettingsFragment.startServiceSettings(activity, serviceName, serviceId, account);
    }

}
