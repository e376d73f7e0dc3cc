/*
 * Used by SocialHelper.promptLoginThenCompose: after a successful service login it looks up the
 * user's account for that service and opens the compose screen for it; a failed login does
 * nothing.
 */
package flipboard.util;

import flipboard.model.ConfigService;
import flipboard.service.Account;

final class ShareLoginObserver implements SocialHelper$ServiceLoginObserver {
    @Override
    public final void onLoginFinished(boolean loggedIn, ConfigService service) {
        if (loggedIn) {
            Account changedAccount = SocialHelper.manager.user.getAccount(service.id);
            SocialHelper.openComposeWithAccount(changedAccount);
        }
    }
}
