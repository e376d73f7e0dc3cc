/*
 * Click listener for a follow-all control at one list position: it shows a yes/no confirmation
 * dialog whose answers are handled by UserListFragment$UserListAdapter$2$1, which reads the
 * adapter and position stored here.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;

class UserListFragment$UserListAdapter$2 implements View.OnClickListener {
    final UserListFragment$UserListAdapter adapter;
    /**
     * The position picks which header group the confirmed follow-all applies to.
     */
    final int position;

    UserListFragment$UserListAdapter$2(UserListFragment$UserListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final FLAlertDialogFragment followAllDialog = new FLAlertDialogFragment();
        followAllDialog.setMessage(R.string.follow_all_confirmation_message);
        followAllDialog.setPositiveButton(R.string.yes_button);
        followAllDialog.setNegativeButton(R.string.no_button);
        followAllDialog.dialogAdapter = new UserListFragment$UserListAdapter$2$1(this);
        followAllDialog.show(this.adapter.fragment.getFragmentManager(), "follow_all_confirmation");
    }
}
