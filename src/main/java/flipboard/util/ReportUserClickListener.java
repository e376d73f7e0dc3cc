/*
 * Menu entry that asks the user to confirm reporting an item's author. On click it shows a dialog
 * with cancel and report buttons. ReportUserDialogListener handles the positive answer and reads
 * this listener's activity, item and section through its parent field. The dialog's fragment tag
 * is empty, and the list position is ignored.
 */
package flipboard.util;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.FeedItem;
import flipboard.service.Section;

final class ReportUserClickListener implements DialogInterface.OnClickListener {
    final FragmentActivity activity;
    final FeedItem item;
    final Section section;

    ReportUserClickListener(FragmentActivity activity, FeedItem item, Section section) {
        this.activity = activity;
        this.item = item;
        this.section = section;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FLAlertDialogFragment unFollowAlertDialog = new FLAlertDialogFragment();
        unFollowAlertDialog.setTitle(R.string.report_user_title);
        unFollowAlertDialog.message = activity.getResources().getString(R.string.report_user_message);
        unFollowAlertDialog.setNegativeButton(R.string.cancel);
        unFollowAlertDialog.setPositiveButton(R.string.report_user);
        unFollowAlertDialog.listener = new ReportUserDialogListener(this);
        unFollowAlertDialog.show(activity.getSupportFragmentManager(), "");
    }
}
