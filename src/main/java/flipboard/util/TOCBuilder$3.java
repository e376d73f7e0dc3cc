/*
 * Background task that runs TOCBuilder.buildFromDefaultCategories with the activity, first-launch
 * config and observer captured at construction. An IOException from the build becomes an error
 * dialog, while any other exception is only logged. Because this runs off the UI thread, the
 * dialog is created here but shown through runOnUiThread.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.ConfigFirstLaunch;

import java.io.IOException;

final class TOCBuilder$3 implements Runnable {
    final FlipboardActivity activity;
    final ConfigFirstLaunch launch;
    final TOCBuilder$TOCBuilderObserver observer;

    TOCBuilder$3(FlipboardActivity activity, ConfigFirstLaunch launch, TOCBuilder$TOCBuilderObserver observer) {
        this.activity = activity;
        this.launch = launch;
        this.observer = observer;
    }

    public final void run() {
        try {
            TOCBuilder.buildFromDefaultCategories(this.activity, this.launch, this.observer);
        } catch (IOException e) {
            final FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.setTitle(R.string.error);
            dialog.message = "Cannot build Flipboard";
            dialog.setPositiveButton(R.string.ok);
            // Fragment transactions must happen on the UI thread, so only the show call is
            // deferred there.
            this.activity.runOnUiThread(new Runnable() {
                public final void run() {
                    dialog.show(TOCBuilder$3.this.activity.fragmentManager, "governor");
                }
            });
        } catch (Exception e) {
            // Nothing here tells the observer or closes the progress dialog on this path; the log
            // line is the only record.
            Log.main.error(e.toString());
        }
    }
}
