/*
 * Observer of the server call that turns an oauth token into user ids. On success it passes the
 * returned userid and udid, together with the captured user, tuuid, service name and categories,
 * to receiver.syncUser. A failure is only logged at ERROR level, so no sync happens.
 */
package flipboard.sstream;

import flipboard.model.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.util.Log;

import java.util.List;

/**
 * Told the user's ids that the server gave for the oauth token, and syncs the user with them and
 * the tuuid of the broadcast.
 */
class SstreamBroadcastReceiver$1 implements Flap$JSONResultObserver {
    final SstreamBroadcastReceiver receiver;
    final User user;
    final String serviceName;
    final List<String> categories;
    final String tuuid;

    SstreamBroadcastReceiver$1(SstreamBroadcastReceiver receiver, User user, String serviceName, List<String> categories, String tuuid) {
        this.receiver = receiver;
        this.user = user;
        this.serviceName = serviceName;
        this.categories = categories;
        this.tuuid = tuuid;
    }

    @Override
    public final void notifySuccess(FLObject result) {
        // A result without a udid falls back to this device's udid from FlipboardManager; userid
        // has no such fallback.
        String udid = result.getString("udid", FlipboardManager.instance.udid);
        receiver.syncUser(user, result.getString("userid"), udid, tuuid, serviceName, categories);
    }

    @Override
    public final void notifyFailure(String message) {
        Log.log(Log.Level.ERROR, "Converting token failed: %s", message);
    }
}
