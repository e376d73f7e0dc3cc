/*
 * Handles the positive answer to the login-required dialog from SocialHelper.shareWithService. It
 * opens ServiceLoginActivity for the service with request code 201 and the same extras as the
 * other login prompts. On RESULT_OK, ShareLoginResultListener then shows the share choices. The
 * stored item is the primary item the caller resolved.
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

final class ShareLoginDialogListener extends FLDialogAdapter {
    final FlipboardActivity activity;
    final ConfigService service;
    final Section section;
    final FeedItem item;

    ShareLoginDialogListener(FlipboardActivity activity, ConfigService service, Section section, FeedItem item) {
        this.activity = activity;
        this.service = service;
        this.section = section;
        this.item = item;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        Intent i = new Intent(activity, ServiceLoginActivity.class);
        i.putExtra("service", service.id);
        i.putExtra("viewSectionAfterSuccess", false);
        i.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialAction");
        activity.launchForResult(i,
                201,
                new ShareLoginResultListener(this));
    }
}
