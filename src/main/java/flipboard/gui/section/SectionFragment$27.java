/*
 * Dialog listener whose only override is the negative button, which dismisses the dialog. Every
 * other callback is left to FLDialogAdapter.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

public class SectionFragment$27 extends FLDialogAdapter {
    final SectionFragment fragment;

    public SectionFragment$27(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }
}
