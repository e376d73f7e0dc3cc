/*
 * User observer that ignores every message but SYNC_SUCCEEDED, so after a SYNC_FAILED it stays
 * registered and waits for a later successful sync.
 */
package flipboard.sstream;

import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.Observer;

/**
 * Waits for the user set up from the broadcast to finish syncing, then adds the section of the
 * service the other app logged in to, once.
 */
class SstreamBroadcastReceiver$2 implements Observer<User, User$Message, Object> {
    final SstreamBroadcastReceiver receiver;
    final User user;
    final String serviceName;

    SstreamBroadcastReceiver$2(SstreamBroadcastReceiver receiver, User user, String serviceName) {
        this.receiver = receiver;
        this.user = user;
        this.serviceName = serviceName;
    }

    @Override
    public final void update(User observed, User$Message message, Object arg) {
        if (message == User$Message.SYNC_SUCCEEDED) {
            // Unregistering before adding the section means any later SYNC_SUCCEEDED, from
            // whatever sync, finds no observer and adds nothing more.
            user.removeObserver(this);
            receiver.addServiceSection(user, serviceName, "sstream");
        }
    }
}
