/*
 * Watches network changes for a FlipboardActivity. On each update it moves to the UI thread,
 * compares the activity's stored network state before and after updateNetworkStatus, and calls
 * onNetworkConnected on a change to usable.
 */
package flipboard.activities;

import flipboard.io.NetworkManager;
import flipboard.util.Observer;

/**
 * Network observer of a FlipboardActivity: on each connection change it reads the network state
 * again on the UI thread and calls onNetworkConnected when the network became usable.
 */
class FlipboardActivity$2 implements Observer<NetworkManager, Boolean, Boolean> {
    final FlipboardActivity activity;

    FlipboardActivity$2(FlipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update(NetworkManager manager, Boolean active, Boolean wifi) {
        // The values in the update are not used; the state is read again on the UI thread, where
        // networkConnected is read and written.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean wasConnected = activity.networkConnected;
                activity.updateNetworkStatus();
                // Only a change from unusable to usable counts. For example, false then true calls
                // onNetworkConnected, while true then true calls nothing.
                if (!wasConnected && activity.networkConnected) {
                    activity.onNetworkConnected();
                }
            }
        });
    }
}
