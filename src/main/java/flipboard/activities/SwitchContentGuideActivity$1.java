/*
 * Observes the remote content guide file for SwitchContentGuideActivity. A successful load parses
 * the bytes as JSON into a ConfigContentGuide and posts SwitchContentGuideActivity$2 to the main
 * thread. That runnable rebuilds the edition list, then either finishes the activity or dismisses
 * the progress dialog, depending on finishWhenDone. The failure and maintenance callbacks only
 * clear the loaded flag and log.
 */
package flipboard.activities;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigContentGuide;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile$Observer;
import flipboard.util.Log;

/**
 * Receives the content guide file and hands its editions to the activity.
 */
class SwitchContentGuideActivity$1 implements RemoteWatchedFile$Observer {

    final SwitchContentGuideActivity activity;

    final boolean finishWhenDone;

    SwitchContentGuideActivity$1(SwitchContentGuideActivity activity_, boolean finishWhenDone_) {
        activity = activity_;
        finishWhenDone = finishWhenDone_;
    }

    @Override
    public final void onFileLoaded(String fileName, byte[] data, boolean updated) {
        ConfigContentGuide contentGuide = JsonSerializationWrapper.fromBytes(data, ConfigContentGuide.class);
        // A parse that yields null, or a guide without editions, leaves contentGuideLoaded and the
        // list as they are and only logs a warning.
        if (contentGuide != null && contentGuide.editions != null) {
            FlipboardManager.instance.contentGuideLoaded = true;
            activity.flipboardManager.postToMainThread(new SwitchContentGuideActivity$2(activity, contentGuide.editions, finishWhenDone));
        } else {
            Log.main.warning("Failed to load valid content guide, it or its sections is null");
        }
    }

    @Override
    public final void onFileFailed(String error) {
        // The loaded flag is cleared, but the rows already in the adapter stay as they are.
        FlipboardManager.instance.contentGuideLoaded = false;
        FlipboardActivity.log.info("fail loading sections.json: %s", new Object[] {
            error
        });
    }

    @Override
    public final void onMaintenanceMode(String message) {
        FlipboardManager.instance.contentGuideLoaded = false;
        FlipboardActivity.log.info("fail loading sections.json, maintenance: %s", new Object[] {
            message
        });

    }
}
