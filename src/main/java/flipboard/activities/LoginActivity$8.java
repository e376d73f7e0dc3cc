/*
 * Cancel listener for the sign-in progress dialog: it cancels the pending login request held in
 * the shared AtomicReference, if any, and then dismisses the dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.Flap$FlapRequest;

import java.util.concurrent.atomic.AtomicReference;

class LoginActivity$8 extends FLDialogAdapter {
    final LoginActivity activity;
    final AtomicReference reference;

    LoginActivity$8(LoginActivity loginActivity, AtomicReference atomicReference) {
        this.activity = loginActivity;
        this.reference = atomicReference;
    }

    @Override
    public final void onCancel(DialogFragment dialogFragment) {
        Flap$FlapRequest flapRequest = (Flap$FlapRequest) this.reference.get();
        // The reference is still null when the cancel comes before login() has returned its
        // request; in that case only the dialog is dismissed.
        if (flapRequest != null) {
            flapRequest.cancel();
        }
        dialogFragment.dismiss();
    }
}
