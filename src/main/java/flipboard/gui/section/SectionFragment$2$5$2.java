/*
 * Runnable that shows a dialog prepared by its creator in the given activity, under the tag
 * "invite_account_missing".
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;

/**
 * Shows the "create an account first" dialog for an invite, if the activity is still active.
 */
class SectionFragment$2$5$2 implements Runnable {
    final SectionFragment$2$5 parent;
    final FLAlertDialogFragment dialog;
    final FlipboardActivity activity;

    SectionFragment$2$5$2(SectionFragment$2$5 parent, FLAlertDialogFragment dialog, FlipboardActivity activity) {
        this.parent = parent;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A run that finds the activity inactive shows nothing and is not retried, so the dialog
        // is lost rather than shown on a stopped screen.
        if (this.activity.isActive) {
            this.dialog.show(this.activity.getSupportFragmentManager(), "invite_account_missing");
        }
    }
}
