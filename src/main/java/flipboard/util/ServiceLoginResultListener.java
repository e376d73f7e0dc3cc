/*
 * Reports the outcome of the service login to the waiting observer. Only RESULT_OK is handled, and
 * even then the login counts as finished only if the user now has an account for the service, so
 * onLoginFinished can receive false. Other result codes call nothing.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.FlipboardActivity;
import flipboard.service.Account;

class ServiceLoginResultListener implements FlipboardActivity.ActivityResultListener {
    final ServiceLoginDialogListener parent;

    ServiceLoginResultListener(ServiceLoginDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Account changedAccount = SocialHelper.manager.user.getAccount(parent.service.id);
            parent.observer.onLoginFinished(changedAccount != null, parent.service);
        }
    }
}
