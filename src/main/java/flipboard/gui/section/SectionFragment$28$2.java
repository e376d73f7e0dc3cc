/*
 * Failure path for the share-link request. It dismisses the progress dialog and, only when the
 * activity is still attached and active, shows an OK alert with the try-again-later message,
 * tagged "error".
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;

class SectionFragment$28$2 implements Runnable {
    final SectionFragment$28 outer;

    SectionFragment$28$2(SectionFragment$28 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Dismissed first, so the spinner goes away even when no alert can be shown.
        this.outer.progressDialog.dismiss();
        FlipboardActivity activity = (FlipboardActivity) this.outer.fragment.getActivity();
        if (activity != null && activity.isActive) {
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setMessage(R.string.try_again_later);
            fragment.setPositiveButton(R.string.ok);
            fragment.show(activity.getSupportFragmentManager(), "error");
        }
    }
}
