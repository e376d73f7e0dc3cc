/*
 * A settings row that asks the user to confirm before signing out.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.util.Format;

class SettingsFragment$4 extends SettingsFragment$RowItem {
    /**
     * Captured when the row is built and read by SettingsFragment$4$1 for the sign-out call. The
     * dialog itself is shown through the fragment's current activity.
     */
    final FlipboardActivity activity;
    final SettingsFragment fragment;

    SettingsFragment$4(final SettingsFragment fragment, String text, final FlipboardActivity activity) {
            super(text);
            this.fragment = fragment;
            this.activity = activity;
        }

        /**
         * Asks for confirmation before signing out; the sign-out itself happens in
         * SettingsFragment$4$1's onPositiveClick. "Pagefold" fills the title format, and the dialog is
         * tagged "sign_out".
         */
        @Override
        public final void onClick() {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.title = Format.format(this.fragment.getString(R.string.sign_out_confirm_dialog_title), "Pagefold");
            // Cancel is the negative button and sign out is the positive one. The listener set
            // next overrides only the positive click.
            dialog.setMessage(R.string.sign_out_confirm_dialog_message);
            dialog.setNegativeButton(R.string.cancel);
            dialog.setPositiveButton(R.string.sign_out);
            dialog.dialogListener = new SettingsFragment$4$1(this);

            // The fragment's activity must be a FlipboardActivity so its support fragment manager
            // can be reached.
            dialog.show(((FlipboardActivity)this.fragment.getActivity()).getSupportFragmentManager(), "sign_out");
    }

}
