/*
 * Handles the positive button of the sign-out dialog for any service other than "flipboard"
 * outside the removal case. It dismisses the dialog, logs out of that one service and finishes the
 * activity.
 */
package flipboard.gui.personal;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;

class ServiceListFragment$4 extends FLDialogAdapter {
    final ServiceListFragment fragment;

    ServiceListFragment$4(ServiceListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        FlipboardManager.instance.logoutOfService(fragment.serviceId);
        fragment.getActivity().finish();
    }
}
