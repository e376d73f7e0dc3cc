package flipboard.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FlipboardFragmentActivity;
import android.widget.Toast;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.R;
import flipboard.gcm.FlipboardGCMIntentService;
import flipboard.gui.FLToast;
import flipboard.model.FLObject;
import flipboard.model.UsageEventV2;
import flipboard.remoteservice.FLFeedItemContentProvider;
import flipboard.remoteservice.RemoteServiceUtil;
import flipboard.util.ActivityUtil;
import flipboard.util.Format;
import flipboard.util.HttpUtil;
import flipboard.util.Log;

import java.util.Locale;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.model.UsageEventV2$FollowFrom;

/**
 * Activity that shows nothing itself: onCreate dispatches the intent and finishes at once, so any
 * screen it starts replaces it.
 */
public class FlipboardUrlHandler extends FlipboardFragmentActivity {

    private static Log log = Log.getLog("urlhandler");

    /**
     * Compared case-insensitively with the intent's apiPartner extra; the launched-from flag is
     * set only when this matches and apiVersion is 2.
     */
    private static String samsungPartner = "samsung";

    /**
     * The entry source is chosen in a fixed order: notification bundle, then sstream scheme, then
     * a from query parameter, then the web-link default. Each branch builds a bundle with a
     * "source" key and sets appEnterNavFrom before handleUrl runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri uri = getIntent().getData();
        // Present only when the launch came from a push notification; it takes priority over
        // anything in the URI.
        final Bundle notificationUsageInfo = getIntent().getBundleExtra("extra_notification_usage");

        Bundle sourceBundle = null;
        if (notificationUsageInfo != null) {
            UsageEventV2 eventLog = new UsageEventV2(UsageEventV2$EventAction.system_notification, UsageEventV2$EventCategory.push_message);
            eventLog.set(UsageEventV2$CommonEventData.method, "clicked");
            // Every entry of the notification bundle is copied into the event as is, so the
            // notification's sender decides which extra fields get reported.
            for (String key : notificationUsageInfo.keySet()) {
                eventLog.set(key, notificationUsageInfo.get(key));
            }
            // A missing timeReceived reads as 0 and skips time_spent. Example: received at
            // 1,000,000 ms and opened at 1,045,000 ms gives a time_spent of 45,000 ms.
            long timeRecieved = notificationUsageInfo.getLong("timeReceived", 0);
            if (timeRecieved > 0) {
                long timeSpentInBackground = System.currentTimeMillis() - timeRecieved;
                eventLog.set(UsageEventV2$CommonEventData.time_spent, timeSpentInBackground);
            }
            eventLog.submitNowInBackground();
            sourceBundle = new Bundle();
            sourceBundle.putString("source", "pushNotification");
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2.AppEnterNavFrom.push_notification;
            // Removes the tapped notification by its id; when the extra is absent, -1 is passed
            // on.
            int notificationId = getIntent().getIntExtra("extra_notification_id", -1);
            FlipboardGCMIntentService.cancelNotification(FlipboardUrlHandler.this, notificationId);
        } else if (uri != null && uri.getScheme() != null && uri.getScheme().equals("sstream")) {
            sourceBundle = new Bundle();
            sourceBundle.putString("source", "sstream");
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2.AppEnterNavFrom.sstream;
        } else if (uri != null && uri.getQueryParameter("from") != null) {
            sourceBundle = new Bundle();
            sourceBundle.putString("source", uri.getQueryParameter("from"));
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2.AppEnterNavFrom.flipboard_data_lib;
        } else {
            sourceBundle = new Bundle();
            sourceBundle.putString("source", "flipitLink");
            if (uri != null) {
                String referrer = uri.getQueryParameter("referrer");
                if (referrer != null) {
                    sourceBundle.putString("referrer", referrer);
                }
            }
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2.AppEnterNavFrom.web;
        }

        // The activity itself is passed as context; some branches of handleUrl cast the context to
        // Activity or to this class.
        handleUrl(this, uri, sourceBundle, getIntent());
        finish();
    }

    /**
     * Handles URL from special domains, for example m.flipboard.com, or a regular
     * flipboard://  url.
     */
    public static boolean handleUrl(final Context context, Uri uri, final Bundle bundle, final Intent intent) {
        // Starts true and is cleared only by the branches that reject or don't recognize the link.
        boolean isValidUrl = true;
        // Assigned only in the generic branch, after the empty-host check, so once the loop breaks
        // host is non-null and non-empty.
        String host = null;
        while (true) {
            // Read again on each pass; the uid is shortened to five characters in the debug line.
            User user = FlipboardManager.instance.user;
            if (user != null) {
                Log.log(Log.Level.DEBUG, "Handle url, app user id is %s, url is %s", Log.shorten(5, user.uid), uri);
            }
            if (intent != null) {
                // The search action is handled before the URI is looked at at all. The cast needs
                // the context to be this activity.
                if ("com.google.android.gms.actions.SEARCH_ACTION".equals(intent.getAction())) {
                    if (!LaunchActivity.isFirstLaunch()) {
                        String query = intent.getStringExtra("query");
                        ActivityUtil.showSearch((FlipboardUrlHandler) context, query);
                    } else {
                        // During first launch no search is run: a toast explains the message, and
                        // LaunchActivity is brought up with CLEAR_TOP and SINGLE_TOP, so an
                        // existing instance on the stack is reused instead of stacking another.
                        FLToast.makeText(context, Format.format(context.getString(R.string.search_message), context.getString(R.string.dialog_signin_title)), Toast.LENGTH_SHORT).show();
                        Intent launchIntent = new Intent(context, LaunchActivity.class);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(launchIntent);
                    }
                    return isValidUrl;
                }
            }
            // No host means a plain app launch. NEW_TASK is added because the context need not be
            // an activity.
            if (uri == null || uri.getHost() == null || uri.getHost().length() == 0) {
                // Empty URL. Either because we're coming from a push notification or
                // android system launching the default intent.
                UsageEventV2.AppEnterNavFrom navfrom = UsageEventV2.AppEnterNavFrom.push_notification;
                navfrom.toString();
                Intent intentLaunchActivity = LaunchActivity.createLaunchIntent(context);

                intentLaunchActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentLaunchActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentLaunchActivity);
                if (context instanceof Activity) {
                    // When the caller is an activity, a task is queued on FlipboardManager that
                    // finishes it once the task executes.
                    FlipboardManager.instance.addTask(new MagazineSyncCallbackAbstractTask((Activity) context) {
                        @Override
                        public void execute() {
                            caller.finish();
                        }
                    });
                }
                return isValidUrl;
            } else if (uri.getScheme().equals("sstream")
                    && uri.getHost() != null
                    && uri.getHost().equals("storyitem")) {
                // URL is sstream from sstream or fliplib to open a story item
                // sstream://storyitem/otm-14913455-igb0OwXMSP6tWsOCkgKSEw/twitter?item_section_id=over_the_moon
                Log.log(Log.Level.DEBUG, "Handle url from sstream/fliplib: %s", uri.toString());
                // The item id is the last path segment. The section comes from item_section_id,
                // falling back to the source parameter.
                String itemId = uri.getLastPathSegment();
                String sectionId = uri.getQueryParameter("source");
                String itemSectionId = uri.getQueryParameter("item_section_id");
                if (itemSectionId == null) {
                    itemSectionId = sectionId;
                }
                // With neither parameter there is no section to open, so nothing is launched and
                // false is returned.
                if (itemSectionId == null) {
                    Log.main.warning("Bad sstream URI: uri=%s", uri);
                    return false;
                }
                // For a new user, the identity carried in the URI is adopted when its uid differs
                // from the current non-null uid. uid, udid and tuuid are stored, and a fresh User
                // replaces the current one. syncUser runs whether or not the identity changed.
                if (FlipboardManager.instance.user.isNewUser()) {
                    String uid = uri.getQueryParameter("uid");
                    String udid = uri.getQueryParameter("udid");
                    String tuuid = uri.getQueryParameter("tuuid");
                    FlipboardManager manager = FlipboardManager.instance;
                    if (uid != null && null != manager.user && null != manager.user.uid && !uid.equals(manager.user.uid)) {
                        SharedPreferences prefs = manager.getUserPreferences();
                        manager.udid = udid;
                        manager.tuuid = tuuid;
                        prefs.edit().putString("uid", uid).commit();
                        prefs.edit().putString("udid", udid).commit();
                        prefs.edit().putString("tuuid", tuuid).commit();
                        prefs.edit().putString("uidFrom", "sstream");
                        User newUser = new User(uid);
                        manager.setUser(newUser);

                    }
                    FlipboardManager.instance.syncUser();
                    Log.log(Log.Level.DEBUG, "app user is fresh. Obtain userid from uri [userid: %s]", uid);
                }
                // An unknown section is created as pending. Its service name depends on isChina,
                // and title, imageURL and private come from the query. private is true only for
                // the exact string "true".
                Section parent = FlipboardManager.instance.user.findSection(itemSectionId);
                if (parent == null) {
                    String service = FlipboardManager.isChina ? "weibo" : "twitter";
                    parent = new Section(itemSectionId, uri.getQueryParameter("title"), service, uri.getQueryParameter("imageURL"),
                            "true".equals(uri.getQueryParameter("private")));
                    FlipboardManager.instance.user.addPendingSection(parent);
                }
                // The detail screen opens on the item inside its section and asks for fresh
                // section content. The source bundle from onCreate rides along.
                Intent intentDetail = new Intent(context, DetailActivity.class);
                intentDetail.putExtra("sid", itemSectionId);
                intentDetail.putExtra("extra_current_item", itemId);
                intentDetail.putExtra("section_fetch_new", true);
                intentDetail.putExtra("launched_by_sstream", true);
                intentDetail.putExtra("launched_by_flipboard_activity", true);
                intentDetail.putExtra("extra_content_discovery_from_source", bundle);

                // An origin section is attached only when it differs from the item's section.
                // Example: item_section_id=A and source=B put B in extra_origin_section_id. B is
                // also registered as pending if the user lacks it.
                if (!itemSectionId.equals(sectionId)) {
                    intentDetail.putExtra("extra_origin_section_id", sectionId);
                    String origin_section_title = uri.getQueryParameter("section_title");
                    String source_title = uri.getQueryParameter("title");
                    if (source_title != null) {
                        intentDetail.putExtra("extra_flipboard_button_title", source_title);
                    }
                    // The origin title falls back from section_title to title, then to the
                    // from_social string.
                    if (origin_section_title == null) {
                        if (source_title != null) {
                            origin_section_title = source_title;
                        } else {
                            origin_section_title = context.getString(R.string.from_social);
                        }
                    }
                    Section original_section = FlipboardManager.instance.user.findSection(sectionId);
                    if (original_section == null) {
                        original_section = new Section(sectionId, origin_section_title, "twitter", uri.getQueryParameter("imageURL"), "true".equals(uri.getQueryParameter("private")));
                        FlipboardManager.instance.user.addPendingSection(original_section);
                    }
                }

                context.startActivity(intentDetail);
                // Set after the detail screen starts, so this overrides whatever onCreate chose.
                FlipboardManager.instance.appEnterNavFrom = UsageEventV2.AppEnterNavFrom.sstream;
                return isValidUrl;
            } else {
                host = uri.getHost();
                // if host is flipboard.com, but it is NOT a flipboard:// link, amend the intent to launch that link
                if (host == null || !host.endsWith("flipboard.com")) {
                    break;
                }
                String path = uri.getPath();
                // The shortlink path prefix comes from a string resource.
                if (path.startsWith(context.getString(R.string.shortlink_prefix_path))) {
                    if (uri.getQueryParameter("section_url") != null) {
                        String sectionLink = uri.getQueryParameter("section_url");
                        (new Object[1])[0] = sectionLink;
                        String utmMedium = uri.getQueryParameter("utm_medium");
                        String part = uri.getQueryParameter("part");
                        String position = uri.getQueryParameter("position");
                        String sub_part = uri.getQueryParameter("sub_part");
                        // target_id joins part, position and sub_part with "/". Example:
                        // part=header and position=2 give "header/2", while position=2 alone gives
                        // "/2".
                        StringBuffer contentDetail = new StringBuffer();
                        if (part != null) {
                            contentDetail.append(part);
                        }
                        if (position != null) {
                            contentDetail.append("/").append(position);
                        }
                        if (sub_part != null) {
                            contentDetail.append("/").append(sub_part);
                        }
                        UsageEventV2 eventLog = new UsageEventV2(UsageEventV2$EventAction.click, UsageEventV2$EventCategory.email, UsageEventV2.ProductType.notification);
                        eventLog.set(UsageEventV2$CommonEventData.type, utmMedium);
                        eventLog.set(UsageEventV2$CommonEventData.target_id, contentDetail.toString());
                        eventLog.set(UsageEventV2$CommonEventData.url, sectionLink);

                        // set A/B title information
                        String flabExperimentIdLabel = uri.getQueryParameter("flab_experiment_id");
                        String flabCellIdLabel = uri.getQueryParameter("flab_cell_id");
                        if (flabExperimentIdLabel != null && flabCellIdLabel != null) { // if the link is not the one should be count as A/B, then the both parameters won't be provided.
                            // Example: flab_experiment_id=12 and flab_cell_id=3 store "12_3". If
                            // either parameter is missing, no A/B value is set.
                            String dimensionValue = flabExperimentIdLabel + "_" + flabCellIdLabel;
                            eventLog.properties.ab_tests = dimensionValue;
                        }

                        // The click is reported before deciding whether to follow the link, so
                        // links that are not followed are still counted.
                        eventLog.submit();
                        if (!sectionLink.startsWith("flipboard://")) {
                            // Leaves with the original uri and host, so the post-loop checks judge
                            // the shortlink itself. Its result is false unless its scheme is
                            // flipboard.
                            break;
                        }
                        // handle the embedded flipboard:// link on the next pass
                        uri = Uri.parse(sectionLink);
                    } else {
                        break;
                    }
                } else {
                    // Other flipboard.com paths are opened as a section whose id is
                    // "resolve/flipboard/url/" plus the URL-encoded full link. The break then
                    // still runs the post-loop checks on this uri, and they decide the return
                    // value.
                    StringBuilder intentUrl = new StringBuilder();
                    intentUrl.append("resolve/flipboard/url/").append(HttpUtil.urlEncode(uri.toString()));
                    context.startActivity(Section.createIntent(context, intentUrl.toString(), bundle));
                    break;
                }
            }
        }
        // Matched case-insensitively. The short link is resolved over the network, and true is
        // returned at once, before any result arrives.
        if (host != null && host.equalsIgnoreCase("flip.it")) {
            // resolve the link from the service
            Flap$JSONResultObserver observer = new Flap$JSONResultObserver() {
                @Override
                public final void notifySuccess(FLObject result) {
                    result = result.getObject("result");
                    if (result != null) {
                        String url = result.getString("url");
                        if (url != null && url.startsWith("flipboard://")) {
                            handleUrl(context, Uri.parse(url), bundle, intent);
                        } else if (url != null) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                        }
                    }
                }

                @Override
                public final void notifyFailure(String message) {
                    // The toast is built inside a Runnable posted with postOnUiThread, whatever
                    // thread reports the failure.
                    FlipboardManager.instance.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FLToast toast = new FLToast(context);
                            toast.setText(R.string.toast_resolve_short_link);
                            toast.show();
                        }
                    });
                }
            };
            // The whole link is sent as a string together with the current user.
            FlipboardManager.instance.resolveShortLink(FlipboardManager.instance.user, uri.toString(), observer);
            return isValidUrl;
        } else if (!"flipboard".equalsIgnoreCase(uri.getScheme())) {
            // A link that reached here without the flipboard scheme launches nothing and returns
            // false.
            Log.main.warning("not a flipboard:// scheme; %s", uri);
            isValidUrl = false;
        } else {
            // flipboard://
            if (host.equalsIgnoreCase("showsearch")) {
                // flipboard://showsearch
                if (context instanceof Activity) {
                    ActivityUtil.showSearch((Activity) context, uri.getQueryParameter("term"));
                }
                return isValidUrl;
            }
            if (host.equalsIgnoreCase("showFriendFinder")) {
                // flipboard://showFriendFinder
                ActivityUtil.openFindFriends(context, FlipboardManager.instance.user.uid, UsageEventV2$FollowFrom.app_link);
                return isValidUrl;
            }
            if (host.equalsIgnoreCase("showsection")) {
                // flipboard://showsection/sectionId
                new StringBuilder("Launching section from flipboard:// link: ").append(uri);
                Log.log(Log.Level.DEBUG, "Handle url open section from flipboard:// link: %s", uri);
                // The section id is the path minus its leading slash. Example: "/abc" gives "abc"
                // and "/a/b" gives "a/b". A bare "/" has length 1 and is rejected.
                String path = uri.getPath();
                if (path.length() > 1) {
                    String sstreamURL = path.substring(1, path.length());

                    boolean isEncodedURL = false;
                    // Such ids set the launched-from flag only when the intent carries no
                    // apiPartner extra.
                    if (sstreamURL.contains("sstreamitem")) {
                        isEncodedURL = true;
                    }
                    Section section = FlipboardManager.instance.user.findSection(sstreamURL);
                    if (section == null) {
                        // The title prefers the intent's section_title extra over the title query
                        // parameter.
                        String title = null;
                        if (intent != null) {
                            title = intent.getStringExtra("section_title");
                        }
                        if (title == null) {
                            title = uri.getQueryParameter("title");
                        }
                        section = new Section(sstreamURL, title, "twitter", uri.getQueryParameter("imageURL"), "true".equals(uri.getQueryParameter("private")));
                        FlipboardManager.instance.user.addPendingSection(section);
                    }
                    Intent intentOpenSection = section.getIntent(context, bundle);
                    String partner = null;
                    int apiVersion = 0;
                    // partner and apiVersion come only from the intent. Any partner value switches
                    // the entry source to flipboard_data_lib. The launched-from flag needs the
                    // partner to match the samsungPartner field's value and apiVersion to be 2.
                    if (intent != null) {
                        partner = intent.getStringExtra("apiPartner");
                        apiVersion = intent.getIntExtra("apiVersion", 0);
                        if (partner != null) {
                            if (partner.equalsIgnoreCase(samsungPartner) && apiVersion == 2) {
                                intentOpenSection.putExtra("extra_launched_from_samsung", true);
                            }
                            FlipboardManager.instance.appEnterNavFrom = UsageEventV2.AppEnterNavFrom.flipboard_data_lib;
                        } else if (isEncodedURL == true) {
                            intentOpenSection.putExtra("extra_launched_from_samsung", true);
                        }
                        Log.log(Log.Level.DEBUG, "Handle url [apiVersion: %s] [apiPartner: %s]", apiVersion, partner);
                    }

                    // Without a partner extra, one specific from query value also marks the launch
                    // as coming from the data library and sets the same flag.
                    if (partner == null && uri != null) {
                        String from = uri.getQueryParameter("from");
                        if (from != null && from.equals("samsung_my_magazine")) {
                            FlipboardManager.instance.appEnterNavFrom = UsageEventV2.AppEnterNavFrom.flipboard_data_lib;
                            intentOpenSection.putExtra("extra_launched_from_samsung", true);
                        }
                    }

                    context.startActivity(intentOpenSection);
                    // The section has already been started. During first launch, a preference is
                    // set to true so a smart-link message can be shown later.
                    if (LaunchActivity.isFirstLaunch()) {
                        Log.log(Log.Level.DEBUG, "Handle url: opened section but still in first launch mode");
                        FlipboardManager.instance.sharedPreferences.edit().putBoolean("show_firstlaunch_smartlink_message", true).commit();
                    }
                } else {
                    Log.main.warning("Bad flipboard URI: uri=%s", uri);
                    isValidUrl = false;
                }
            } else if (host.equalsIgnoreCase("addSection")) {
                // flipboard://addSection/sectionId
                new StringBuilder("Add section from flipboard:// link: ").append(uri);
                // Uses the same path rule as showsection. An existing section is not followed
                // again. A new one is followed using the from query value, or app_link when it is
                // absent.
                String path = uri.getPath();
                if (path.length() > 1) {
                    String sstreamURL = path.substring(1, path.length());
                    Section section = FlipboardManager.instance.user.findSection(sstreamURL);
                    if (section == null) {
                        section = new Section(sstreamURL, uri.getQueryParameter("title"), "flipboard", uri.getQueryParameter("imageURL"), "true".equals(uri.getQueryParameter("private")));
                        String from = uri.getQueryParameter("from");
                        if (from == null) {
                            from = UsageEventV2$FollowFrom.app_link.name();
                        }
                        FlipboardManager.instance.user.followSection(section, true, from);
                    }
                    // The confirmation toast appears even when the section already existed, but
                    // only for a FlipboardActivity context.
                    if (context instanceof FlipboardActivity) {
                        FLToast.showInfo((FlipboardActivity) context, context.getResources().getString(R.string.flipboard_add_direct_link_message));
                    }
                } else {
                    Log.main.warning("Bad flipboard URI: uri=%s", uri);
                    isValidUrl = false;
                }
            } else if (host.equalsIgnoreCase("showSignIn")) {
                // flipboard://showSignIn/?service=twitter&subscribe=true
                String service = uri.getQueryParameter("service");
                if (service == null) {
                    Log.main.warning("No service launching sign in activity: uri=%s", uri);
                    isValidUrl = false;
                } else {
                    boolean subscribe = "true".equalsIgnoreCase(uri.getQueryParameter("subscribe"));
                    Intent intentLogin = new Intent(context, ServiceLoginActivity.class);
                    intentLogin.putExtra("service", service);
                    String fromValue = uri.getQueryParameter("from");
                    intentLogin.putExtra("extra_content_discovery_from_source", fromValue == null ? "usageSocialLoginOriginUrl" : fromValue);
                    if (subscribe) {
                        intentLogin.putExtra("subscribe", subscribe);
                    }
                    // For one particular service, a link from the end-of-article HTML closes the
                    // current DetailActivity before the login screen is started.
                    if ("nytimes".equalsIgnoreCase(service)) {
                        String from = uri.getQueryParameter("from");
                        if ("flipmagEndOfArticleHTML".equalsIgnoreCase(from) && context instanceof DetailActivity) {
                            ((Activity) context).finish();
                        }
                    }

                    String token = uri.getQueryParameter("token");
                    if (token != null) {
                        intentLogin.putExtra("extra_query_parameter_token", token);
                    }
                    context.startActivity(intentLogin);
                }
            } else if (host.equalsIgnoreCase("showContentGuide")) {
                // flipboard://showContentGuide/?selectionPath=itvDiscoverSpaTab
                String selectionPath = uri.getQueryParameter("selectionPath");

                // Inside TOCActivity or SectionTabletActivity, the guide opens in place.
                // Elsewhere, NEW_TASK with CLEAR_TASK replaces the whole task with a fresh launch
                // screen carrying selection_path, which may be null.
                if (context instanceof TOCActivity || context instanceof SectionTabletActivity) {
                    ContentDrawerActivity.openSelectionPath((Activity) context, selectionPath);
                } else {
                    Intent intent2 = LaunchActivity.createLaunchIntent(context);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent2.putExtra("selection_path", selectionPath);
                    context.startActivity(intent2);
                }
            } else if (host.equalsIgnoreCase("showLibraryItem")) {
                // flipboard://showLibraryItem/?category=%category-name%&locale=%en_US%&contentType=%Article%&itemId=%some-item-id%

                String category = uri.getQueryParameter("category");
                String locale = uri.getQueryParameter("locale");
                String contentType = uri.getQueryParameter("contentType");
                String itemId = uri.getQueryParameter("itemId");
                Log.log(Log.Level.DEBUG, "Handle url from fliplib showLibraryItem  [category: %s]  [contentType: %s]  [locale: %s]  [itemId: %s]", category, contentType, locale, itemId);
                // All four parameters are required. The locale splits on "_": "en_US" gives
                // Locale("en","US") and "fr" gives Locale("fr",""). valueOf throws
                // IllegalArgumentException for an unknown content type name, and the catch below
                // logs it.
                if (category != null && locale != null && contentType != null && itemId != null) {
                    try {
                        String[] localeParts = locale.split("_");
                        String sid = RemoteServiceUtil.getSectionId(category, new Locale(localeParts[0], localeParts.length > 1 ? localeParts[1] : ""), FLFeedItemContentProvider.ContentType.valueOf(contentType));
                        Log.log(Log.Level.DEBUG, "Handle url from fliplib get section [sectionId %s]  [itemId: %s]", sid, itemId);
                        if (sid != null) {
                            Intent intentDetail = new Intent(context, DetailActivity.class);
                            intentDetail.putExtra("sid", sid);
                            intentDetail.putExtra("extra_current_item", itemId);
                            context.startActivity(intentDetail);
                        } else {
                            Log.log(Log.Level.WARN, "Could not find the feed this item belongs to. " +
                                    "The parameters are invalid or there is a configuration issue on the Flipboard servers. " +
                                    "category: %s, locale: %s, contentType: %s, itemId: %s", category, locale, contentType, itemId);
                        }
                    } catch (IllegalArgumentException e) {
                        Log.log(Log.Level.WARN, "Can't open item, not a valid ContentType: %s or Locale: %s", contentType, locale);
                    }
                } else {
                    Log.log(Log.Level.WARN, "Can't open item, parameters are not valid: category: %s, locale: %s, contentType: %s, itemId: %s", category, locale, contentType, itemId);
                }
                // This host always returns false, whether or not the detail screen was started.
                isValidUrl = false;
            } else if (host.equalsIgnoreCase("openUrl")) {
                String url = uri.getQueryParameter("url");
                // Only a web page is opened; a missing or other url is passed by.
                Uri page = url != null ? Uri.parse(url) : null;
                // Only http or https pages start a view intent, compared case-insensitively. The
                // result is false either way.
                if (page != null && ("http".equalsIgnoreCase(page.getScheme()) || "https".equalsIgnoreCase(page.getScheme()))) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, page));
                }
                isValidUrl = false;
            } else {
                isValidUrl = false;
            }
        }
        return isValidUrl;
    }
}
