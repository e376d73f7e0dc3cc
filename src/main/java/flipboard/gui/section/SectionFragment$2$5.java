/*
 * Handles an invite payload once the activity is present and active, choosing one of three paths
 * by account state. A user without a uid is sent to the first-run screen with a flag to show the
 * invite dialog, after the first-launch smart-link message preference is turned off, and the
 * current activity is finished. A user whose account is missing is shown a confirm dialog whose
 * positive button leads to account creation. Otherwise the invite is accepted directly.
 */
package flipboard.gui.section;

import android.content.Intent;

import flipboard.activities.FirstRunActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.Invite;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.util.AndroidUtil;

class SectionFragment$2$5 implements Runnable {
    final Object payload;
    final SectionFragment$2 parent;

    SectionFragment$2$5(SectionFragment$2 sectionFragment$2, Object obj) {
        this.parent = sectionFragment$2;
        this.payload = obj;
    }

    @Override
    public void run() {
        // The payload must be an Invite; any other type fails the cast.
        Invite invite = (Invite) this.payload;
        FlipboardActivity flipboardActivity = (FlipboardActivity) this.parent.section.activity;
        if (flipboardActivity != null && flipboardActivity.isActive) {
            User user = this.parent.section.flipboardManager.user;
            if (!user.hasUidSet()) {
                AndroidUtil.apply(FlipboardManager.instance.sharedPreferences.edit().putBoolean("show_firstlaunch_smartlink_message", false));
                Intent intent = new Intent(flipboardActivity, FirstRunActivity.class);
                // REORDER_TO_FRONT brings an existing first-run activity forward instead of
                // starting another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("extra_show_invite_dialog", true);
                flipboardActivity.startActivity(intent);
                flipboardActivity.finish();
            } else if (user.isFlipboardAccountMissing()) {
                FLAlertDialogFragment fLAlertDialogFragment = new FLAlertDialogFragment();
                fLAlertDialogFragment.setTitle(R.string.account_missing_title);
                fLAlertDialogFragment.setMessage(R.string.account_missing_message);
                fLAlertDialogFragment.setPositiveButton(R.string.ok);
                fLAlertDialogFragment.setNegativeButton(R.string.cancel);
                fLAlertDialogFragment.listener = new SectionFragment$2$5$1(this, flipboardActivity, invite);
                // The dialog is shown through a UI-thread task that receives both the dialog and
                // the activity.
                this.parent.section.flipboardManager.runOnUiThread(new SectionFragment$2$5$2(this, fLAlertDialogFragment, flipboardActivity));
            } else {
                this.parent.section.acceptContributorInvite(invite);
            }
        }
    }
}
