/*
 * Answers the login-required dialog that toggleLike shows when the user likes an item on a service
 * with no account. Declining or cancelling sets the like state back to not liked. Accepting starts
 * the app's own login for the flipboard service, or ServiceLoginActivity for any other service.
 * For ServiceLoginActivity, LikeLoginResultListener uses the result to finish or undo the like.
 */
package flipboard.util;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.Section;

final class LikeDialogListener extends FLDialogAdapter {
    final FeedItem item;
    final boolean liked;
    final ConfigService service;
    final FlipboardActivity activity;
    final Section section;

    LikeDialogListener(FeedItem item, ConfigService service, FlipboardActivity activity, Section section) {
        this.item = item;
        // Fixed to true because toggleLike shows this dialog only when liking; an unlike without
        // an account returns before the dialog is built.
        this.liked = true;
        this.service = service;
        this.activity = activity;
        this.section = section;
    }

    @Override
    public final void onNegativeClick(DialogFragment dialog) {
        // Undo the like item toggle when the login is declined.
        item.setLiked(!liked);
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        if (service.id.equals("flipboard")) {
            ActivityUtil.startLogin(activity);
        } else {
            Intent i = new Intent(activity, ServiceLoginActivity.class);
            i.putExtra("service", service.id);
            i.putExtra("viewSectionAfterSuccess", false);
            // The login screen is told not to open a section afterwards and is given the
            // social-action origin value; request code 201 routes the result to
            // LikeLoginResultListener.
            i.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialAction");
            activity.launchForResult(i,
                    201,
                    new LikeLoginResultListener(this));
        }
    }

    @Override
    public final void onCancel(DialogFragment dialog) {
        // Undo the like item toggle when alert is cancelled.
        item.setLiked(!liked);
    }
}
