/*
 * Handles the positive button of the sign-out dialog for the "flipboard" service itself. It
 * dismisses the dialog, logs a logout usage event, finishes the captured activity, and then signs
 * the user out.
 */
package flipboard.gui.personal;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;

class ServiceListFragment$3 extends FLDialogAdapter {
    final ServiceListFragment fragment;
    final FlipboardActivity activity;

    ServiceListFragment$3(ServiceListFragment fragment, FlipboardActivity activity) {
        super();
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        UsageEvent.logEvent("logout", 0L, "flipboard", null, null);
        activity.finish();
        // finish() only schedules the teardown, so getActivity still returns the activity that is
        // passed to signOut.
        FlipboardManager.instance.signOut((FlipboardActivity) fragment.getActivity());
    }
}
