/*
 * Builds user-facing strings about social actions on a service by filling string resource formats
 * through Format.format, mostly with the ConfigService's name. Only appendItem uses the instance's
 * context; the rest are static and take a context on each call.
 */
package flipboard.gui;

import android.content.Context;

import flipboard.app.R;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;

import java.util.Set;

/**
 * Words about social actions on a service (likes, shares, follows): the prompts, errors and
 * summaries shown to the user, in the service's own terms.
 */
public class SocialFormatter {
    /** How many names a summary lists. */
    private static final int MAX_SUMMARY_NAMES = 3;
    private final Context context;

    public SocialFormatter(Context context) {
        this.context = context;
    }

    /**
     * Adds the item's author to a summary of names (skipping names already in {@code seen});
     * returns true once the summary has all the names it takes.
     */
    public boolean appendItem(FeedItem item, StringBuilder builder, Set<String> seen) {
        String name = item.authorDisplayName;
        // seen.add returns false for a name already listed, so duplicates, like null or empty
        // names, add nothing.
        if (name != null && name.length() > 0 && seen.add(name)) {
            // The separator goes only between names, never before the first.
            if (builder.length() > 0) {
                builder.append(context.getString(R.string.social_summary_separator));
            }
            builder.append(name);
        }
        // Counts every name in seen, including any placed there before the call; authors A, B, A,
        // C give A, B and C and return true on C, the fourth call.
        return seen.size() >= MAX_SUMMARY_NAMES;
    }

    /** The status line of a shared item: the service it was shared on, or null. */
    public static String getSharedOnStatus(Context context, FeedItem shareItem) {
        // A missing item, a missing service key, or a lookup that finds no config all end in null.
        ConfigService service = shareItem == null || shareItem.service == null ? null : FlipboardManager.instance.getConfigService(shareItem.service);
        return service == null ? null : Format.format(context.getString(R.string.shared_on_service_format), service.getName());
    }

    public static String getLikeLoginMessage(Context context, ConfigService service) {
        // service must not be null, as its name is read; the same holds for the other methods
        // below that format a name.
        return Format.format(context.getString(R.string.like_login_message_format), service.getName());
    }

    public static String getShareLoginMessage(Context context, ConfigService service) {
        return Format.format(context.getString(R.string.share_login_message_format), service.getName());
    }

    public static String getLikeFailedMessage(Context context, ConfigService service, boolean liked) {
        // liked picks the like or the unlike failure text.
        return Format.format(context.getString(liked ? R.string.like_failed_message_format : R.string.unlike_failed_message_format), service.getName());
    }

    public static String getShareFailedMessage(Context context, ConfigService service) {
        return Format.format(context.getString(R.string.share_failed_message_format), service.getName());
    }

    /** A format taking the author's user name, the user's screen name and the service name. */
    public static String getFollowMessageFormat(Context context, ConfigService service) {
        // Returns the raw format; the caller fills in the three values.
        return context.getString(R.string.follow_confirm_message_format);
    }

    public static String getFollowButtonTitle(Context context, ConfigService service) {
        return context.getString(R.string.follow_button_title);
    }

    public static String getFollowErrorTitle(Context context, ConfigService service, boolean alreadyFollowed) {
        // alreadyFollowed chooses between the already-following and the failure title; the message
        // below makes the same choice.
        return context.getString(alreadyFollowed ? R.string.follow_already_title : R.string.follow_failed_title);
    }

    public static String getFollowErrorMessage(Context context, ConfigService service, boolean alreadyFollowed) {
        return Format.format(context.getString(alreadyFollowed ? R.string.follow_already_message_format : R.string.follow_failed_message_format), service.getName());
    }
}
