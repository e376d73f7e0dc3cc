/*
 * Background task started from SharePromoteFragment.onViewCreated when an account lacks its color
 * or gray icon. It loads the 64-pixel icons named by the config service into the account's icon
 * and grayIcon fields. Each icon is loaded only when its URL is set; otherwise that field stays as
 * it was.
 */
package flipboard.activities;

import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

class SharePromoteFragment$2 implements Runnable {
    final SharePromoteFragment fragment;
    final Account account;
    final ConfigService service;
    final FlipboardManager manager;

    SharePromoteFragment$2(SharePromoteFragment fragment, ConfigService service, Account account, FlipboardManager manager) {
        this.fragment = fragment;
        this.service = service;
        this.account = account;
        this.manager = manager;
    }

    @Override
    public void run() {
        if (this.service.icon64URL != null) {
            this.account.icon = this.manager.imageLoader.load(this.service.icon64URL, false, false);
        }

        if (this.service.icon64GrayURL != null) {
            this.account.grayIcon = this.manager.imageLoader.load(this.service.icon64GrayURL, false, false);
        }

    }
}
