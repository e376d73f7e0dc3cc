/*
 * After the share login screen returns RESULT_OK, shows the share choices for the stored activity,
 * section and item; any other result ends the share without feedback.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.FlipboardActivity;

class ShareLoginResultListener implements FlipboardActivity.ActivityResultListener {
    final ShareLoginDialogListener parent;

    ShareLoginResultListener(ShareLoginDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            SocialHelper.showShareChoices(parent.activity, parent.section, parent.item);
        }
    }
}
