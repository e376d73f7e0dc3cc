/*
 * Callback that SstreamBroadcastReceiver.addServiceSection hands to User.refreshUserInfo. After a
 * successful refresh it looks up the user's account for the named service and adds a copy of that
 * account's section, flagged to refresh, under the given source tag. Failures are ignored.
 */
package flipboard.sstream;

import flipboard.service.Account;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.Section;
import flipboard.service.User;

class SstreamBroadcastReceiver$3 implements Flap$TypedResultObserver {
    final SstreamBroadcastReceiver receiver;
    final User user;
    final String serviceName;
    final String source;

    SstreamBroadcastReceiver$3(SstreamBroadcastReceiver receiver, User user, String serviceName, String source) {
        this.receiver = receiver;
        this.user = user;
        this.serviceName = serviceName;
        this.source = source;
    }

    @Override
    public final void notifySuccess(Object result) {
        Account account = user.getAccount(serviceName);
        // If the refreshed user has no account for the service, nothing is added.
        if (account != null) {
            Section section = new Section(account.section);
            section.needsRefresh = true;
            user.addSectionAt(section, source);
        }
    }

    @Override
    public final void notifyFailure(String message) {}
}
