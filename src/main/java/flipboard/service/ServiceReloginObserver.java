/*
 * An abstract result observer that adds one shared step, reloginToService, while subclasses still
 * supply notifySuccess and notifyFailure. reloginToService looks up the service from its id and
 * falls back to notifyFailure when it can't show anything. Otherwise it posts to the main thread a
 * dialog whose OK button opens ServiceLoginActivity for that service.
 */
package flipboard.service;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.ConfigService;

/**
 * Told the outcome of a request on a service account, which may also answer that the user has to
 * log in to the service again.
 */
public abstract class ServiceReloginObserver implements Flap$JSONResultObserver {

    /**
     * The server asks for a new login to the service. Offers the login in a dialog over the
     * activity; without an activity (or a known service) the message is reported as a failure.
     * @param message the server's explanation, shown in the dialog.
     */
    public void reloginToService(final FlipboardActivity activity, final String serviceId, final String message) {
        // A null id gives no service, without a lookup.
        final ConfigService service = serviceId == null ? null : FlipboardManager.instance.getConfigService(serviceId);
        if (activity == null || service == null) {
            // The failure carries the server's message, so the subclass still gets the reason the
            // dialog would have shown.
            notifyFailure(message);
            return;
        }
        // Posted to the main thread, because dialog fragments are shown from there.
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the post, since the activity may have started finishing
                // after the call.
                if (activity.isFinishing()) {
                    return;
                }
                // The same buttons as the app's other service login prompts.
                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                dialog.title = service.getName();
                dialog.message = message;
                dialog.setNegativeButton(R.string.cancel);
                dialog.setPositiveButton(R.string.ok);
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onPositiveClick(DialogFragment d) {
                        Intent intent = new Intent(activity, ServiceLoginActivity.class);
                        intent.putExtra("service", service.id);
                        // Tells the login screen not to open the service's section once the login
                        // succeeds.
                        intent.putExtra("viewSectionAfterSuccess", false);
                        activity.startActivity(intent);
                    }
                };
                // Once the dialog is offered, this method reports neither success nor failure to
                // the observer.
                dialog.show(activity, "relogin");
            }
        });
    }
}
