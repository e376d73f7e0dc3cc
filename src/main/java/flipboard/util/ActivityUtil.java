/*
 * Static launchers for the app's screens. The section openers end in SocialHelper.openSection with
 * a "source" extra. The list and friend screens go through GenericFragmentActivity.createIntent
 * with a screen number and extras, and the rest start their activity class directly. Each starts
 * its screen from the given context or activity and returns at once, with no result.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.LoginActivity;
import flipboard.activities.ServiceListActivity;
import flipboard.gui.discovery.SearchActivity;
import flipboard.gui.section.ProfileFragmentScrolling;
import flipboard.model.ConfigService;
import flipboard.model.UsageEventV2$FollowFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Opens the app's screens: sections, user lists, search, login.
 */
public class ActivityUtil {
    /** Opens the section, telling its screen where it was opened from. */
    public static void openSection(Activity activity, Section section, String from) {
        // Bundle sized for its one entry; a null from is still stored, as a null "source".
        Bundle extras = new Bundle(1);
        extras.putString("source", from);
        SocialHelper.openSection(section, activity, extras);
    }

    /** Opens the section with the given id, made from the given details if the user lacks it. */
    public static void openSection(Activity activity, String remoteId, String title, String service, String imageURL) {
        // A section the user already has is reused as it is. Only otherwise is a new one built
        // from the given fields, and either way it opens with no source.
        Section section = FlipboardManager.instance.user.findSection(remoteId);
        if (section == null) {
            section = new Section(remoteId, title, service, imageURL, false);
        }
        openSection(activity, section, null);
    }


    /** Opens a magazine that exists only on this device yet: the empty magazine screen. */
    public static void openDummyMagazine(Context context, String title) {
        context.startActivity(GenericFragmentActivity.createIntent(context, title, 12));
    }

    /** Opens the user's own items: the feed of their account here. */
    public static void openArticles(FlipboardActivity activity) {
        // A new section is built from the user's "flipboard" account on each call and opened with
        // "profile" as the source.
        openSection(activity, new Section(FlipboardManager.instance.user.getAccount("flipboard")), "profile");
    }

    public static void openFollowers(Activity activity, String uid, String userFullName, int followerCount) {
        // A null title is passed; the extras carry the user id, the FOLLOWERS list kind, the full
        // name and the follower count.
        Intent intent = GenericFragmentActivity.createIntent(activity, null, 4);
        intent.putExtra("uid", uid);
        intent.putExtra("listType", "FOLLOWERS");
        intent.putExtra("userFullName", userFullName);
        intent.putExtra("totalFollowersCount", followerCount);
        activity.startActivity(intent);
    }

    /** Opens the people to follow, for the user with that id. */
    public static void openFindFriends(Context context, String uid, UsageEventV2$FollowFrom from) {
        Intent intent = GenericFragmentActivity.createIntent(context, null, 5);
        intent.putExtra("uid", uid);
        // The follow source travels as its enum name, so a null from throws here, before anything
        // starts.
        intent.putExtra("followFrom", from.name());
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /** Opens a list of the service's items; a null title shows the service's name. */
    public static void openServiceList(Context context, ConfigService service, String pageKey, String title) {
        Intent intent = new Intent(context, ServiceListActivity.class);
        intent.putExtra("key_account_id", service.id);
        intent.putExtra("key_pagekey", pageKey);
        intent.putExtra("key_title", title != null ? title : service.getName());
        context.startActivity(intent);
    }

    /** Opens search, with the query filled in when there is one. */
    public static void showSearch(Activity activity, String query) {
        Intent intent = new Intent(activity, SearchActivity.class);
        // A null or empty query leaves key_search_text out of the intent.
        if (query != null && !query.isEmpty()) {
            intent.putExtra("key_search_text", query);
        }
        activity.startActivity(intent);
    }

    public static void startLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /** The fragment of the account (profile) pane. */
    public static FlipboardFragment createAccountFragment() {
        return ProfileFragmentScrolling.newInstance();
    }

}
