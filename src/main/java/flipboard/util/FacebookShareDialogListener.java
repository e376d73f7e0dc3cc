/*
 * Handles the answer to the question of whether likes should also be shared to Facebook. Both
 * buttons store the choice in the static Facebook setting and in the given preferences under
 * implicit_share_facebook, then carry out the waiting like through SocialHelper.performLike. Once
 * that key exists in these preferences, promptFacebookShareThenLike skips the question and likes
 * at once.
 */
package flipboard.util;

import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.settings.Facebook;

final class FacebookShareDialogListener extends FLDialogAdapter {
    final SharedPreferences preferences;
    final ConfigService service;
    final FeedItem item;
    final boolean liked;
    final FlipboardActivity activity;
    final Section section;

    FacebookShareDialogListener(SharedPreferences preferences, ConfigService service, FeedItem item, boolean liked, FlipboardActivity activity, Section section) {
        this.preferences = preferences;
        this.service = service;
        this.item = item;
        this.liked = liked;
        this.activity = activity;
        this.section = section;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        saveFacebookChoice(true);
    }

    @Override
    public final void onNegativeClick(DialogFragment dialog) {
        saveFacebookChoice(false);
    }

    /**
     * Saves whether users want to share to facebook when liking, then performs like.
     * @param shouldShare True if the user wants to share likes on Facebook.
     */
    private void saveFacebookChoice(boolean shouldShare) {
        Facebook.implicit_share_facebook = shouldShare;
        AndroidUtil.applyChanges(preferences.edit().putBoolean("implicit_share_facebook", shouldShare));
        // The like runs whichever button was pressed; the answer changes only the sharing setting,
        // never whether the like happens.
        SocialHelper.performLike(service, item, liked, activity, section);
    }
}
