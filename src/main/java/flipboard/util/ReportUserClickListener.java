package flipboard.util;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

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
        // Asks for confirmation before the user is reported.
        FLAlertDialogFragment unFollowAlertDialog = new FLAlertDialogFragment();
        unFollowAlertDialog.setTitle(2131624565);
        unFollowAlertDialog.message = activity.getResources().getString(2131624564);
        unFollowAlertDialog.setNegativeButton(2131624024);
        unFollowAlertDialog.setPositiveButton(2131624241);
        unFollowAlertDialog.listener = new ReportUserDialogListener(this);
        unFollowAlertDialog.show(activity.getSupportFragmentManager(), "");
    }
}
