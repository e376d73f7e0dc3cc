/*
 * Answers the login-required dialog shown by SocialHelper.promptServiceLogin. A positive click
 * opens ServiceLoginActivity for the service with request code 0, and ServiceLoginResultListener
 * reports the result to the stored observer. The negative and cancel overrides are empty, so
 * declining never reaches the observer.
 */
package flipboard.util;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.ConfigService;

final class ServiceLoginDialogListener extends FLDialogAdapter {
    final FlipboardActivity activity;
    final ConfigService service;
    final SocialHelper$ServiceLoginObserver observer;

    ServiceLoginDialogListener(FlipboardActivity activity, ConfigService service, SocialHelper$ServiceLoginObserver observer) {
        this.activity = activity;
        this.service = service;
        this.observer = observer;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        Intent i = new Intent(activity, ServiceLoginActivity.class);
        i.putExtra("service", service.id);
        i.putExtra("viewSectionAfterSuccess", false);
        // Same extras as the other service login prompts: no section opens after login, and the
        // social-action origin value is passed along.
        i.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialAction");
        activity.launchForResult(i,
                0,
                new ServiceLoginResultListener(this));
    }

    @Override
    public final void onNegativeClick(DialogFragment dialog) {
    }

    @Override
    public final void onCancel(DialogFragment dialog) {
    }
}
