/*
 * A started service that handles each command on its own. The clear action sends one delete
 * request and stops when it ends, whether it succeeds or fails. A missing or different intent
 * stops the service at once.
 */
package flipboard.activities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import flipboard.model.FLObject;
import flipboard.service.Flap$AdDeleteAllRequest;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

/**
 * Keeps the ad usage counts (frequency caps) of the user. The action "clear_user_state_action"
 * asks the ad server to forget them; the service stops once the server answered.
 */
public class AdUsageCountService extends Service {
    static final Log log = Log.getLog("adusage");

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && "clear_user_state_action".equals(intent.getAction())) {
            FlipboardManager manager = FlipboardManager.instance;
            new Flap$AdDeleteAllRequest(manager, manager.user).submit(new Flap$JSONResultObserver() {
                @Override
                public void notifySuccess(FLObject result) {
                    log.info("cleared the ad frequency caps of the user");
                    // stopSelf with this start id stops the service only if no later start has
                    // arrived, so a newer command still in progress keeps it running.
                    stopSelf(startId);
                }

                @Override
                public void notifyFailure(String message) {
                    log.warning("clearing the ad frequency caps failed: %s", message);
                    stopSelf(startId);
                }
            });
        } else {
            stopSelf(startId);
        }
        // The service is not restarted after its process is killed, so a pending clear is dropped
        // rather than redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only ever started.
        return null;
    }
}
