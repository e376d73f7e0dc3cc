/*
 * Timer task that polls until config settings are loaded, then cancels itself and runs the build
 * callback in the background. It also cancels itself once the build observer is cancelled.
 */
package flipboard.activities;

import java.util.TimerTask;

class BuildWaitTask extends TimerTask {
    final FirstRunActivity activity;
    final Runnable onReady;

    BuildWaitTask(FirstRunActivity activity2, Runnable runnable) {
        super();
        activity = activity2;
        onReady = runnable;
    }

    @Override
    public void run() {
        if (activity.flipboardManager.isConfigSettingsLoaded()) {
            cancel();
            activity.flipboardManager.runInBackground("FirstRunActivity:tryBeginBuildingFlipboard:TimerTask:run", onReady);
        } else if (activity.tocObserver.cancelled) {
            cancel();
        }
    }
}
