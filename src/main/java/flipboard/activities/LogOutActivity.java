/*
 * Asks the user to confirm logging out, and the activity exists only to host that dialog. The
 * activity result starts as canceled and becomes OK only when the user confirms. Confirming runs
 * the logout in a fixed order: prepare, wipe the stored user data and cache, finish this activity,
 * then complete the logout and notify.
 */
package flipboard.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;

public class LogOutActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults the result to canceled so that closing the dialog any other way tells the
        // caller that no logout happened.
        setResult(RESULT_CANCELED);


        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.message = Format.format(getString(flipboard.app.R.string.log_out_prompt), "Pageturn");
        dialog.setTitle(R.string.log_out_title);
        dialog.setPositiveButton(R.string.log_out);
        dialog.setNegativeButton(R.string.cancel);
        dialog.listener = new FLDialogAdapter() {
            @Override
            public final void onPositiveClick(DialogFragment dialog) {
                setResult(Activity.RESULT_OK);
                dialog.dismiss();
                // Log out the current user and clear the stored data
                FlipboardManager manager = FlipboardManager.instance;
                FlipboardActivity activity = LogOutActivity.this;
                // Preparation must come before the data and cache directories are cleared;
                // completeLogOut and onLoggedOut run only after the wipe and the finish call.
                manager.prepareLogOut();
                AndroidUtil.clearUserData(manager.application.storage.dataDir, manager.application.cacheDir, "flipboard", true);
                if (activity != null) {
                    activity.finish();
                }
                manager.completeLogOut();
                manager.onLoggedOut();
            }

            @Override
            public final void onNegativeClick(DialogFragment dialog) {
                super.onNegativeClick(dialog);
                finish();
            }
        };
        dialog.show(fragmentManager, "sign_out");
    }
}
