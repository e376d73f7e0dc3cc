/*
 * The ids are read only in onCreateDialog, so they must be set before the dialog is shown.
 */
package flipboard.gui.dialog;

import android.app.Dialog;

/**
 * A progress dialog in a fragment, with a title and message given as string resource ids;
 * cancelling it tells the listeners.
 */
public class FLProgressDialogFragment extends FLDialogFragment {
    private int titleId;
    private int messageId;

    public void setTitle(int id) {
        titleId = id;
    }

    public void setMessage(int id) {
        messageId = id;
    }

    @Override
    public Dialog onCreateDialog() {
        // With only a title id, the title is shown as the message. With both ids, the message id
        // is used and the title is set separately. At least one must be nonzero.
        FLProgressDialog dialog = new FLProgressDialog(getActivity(), messageId != 0 ? messageId : titleId);
        if (titleId != 0 && messageId != 0) {
            dialog.setTitle(titleId);
        }
        return dialog;
    }
}
