/*
 * Handles a broadcast that carries login data from another component and brings the app's user in
 * line with it. A broadcast with an oauth token goes through a token-conversion request; one with
 * both uid and tuuid goes straight to syncUser; anything else is only logged. syncUser either adds
 * the newly logged-in service's section for a matching uid, or sets up a user that has no uid yet
 * and seeds its sections from the requested categories. The token is kept in a field because
 * syncUser reads it later.
 */
package flipboard.sstream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import flipboard.app.FlipboardApplication;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.service.Flap$ConvertTokenRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SstreamBroadcastReceiver extends BroadcastReceiver {
    public static final Log log = Log.getLog("sstream");
    /**
     * Set on each onReceive and read by syncUser: prepareNewUser runs only when this is null, so
     * the token path skips it.
     */
    private String oauthToken = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String uid = intent.getStringExtra("uid");
        String tuuid = intent.getStringExtra("tuuid");
        String serviceName = intent.getStringExtra("logged_in_to_service");
        this.oauthToken = intent.getStringExtra("oauth_token");
        List categories = new ArrayList();
        // Categories are read only when sync_categories is true. They are lowercased with
        // Locale.US so they can match the lowercased first-run section titles.
        if (intent.getBooleanExtra("sync_categories", false)) {
            ArrayList<String> categoryExtras = intent.getStringArrayListExtra("news_stream_categories");
            if (categoryExtras != null) {
                for (String category : categoryExtras) {
                    categories.add(category.toLowerCase(Locale.US));
                }
            }
        }
        Log.Level level = Log.Level.DEBUG;
        String format = "api broadcast received, uid: %s, tuuid %s, serviceName %s, oauthToken %s";
        Object[] args = new Object[4];
        args[0] = uid;
        // The tuuid and token are redacted before logging; the uid is logged as is.
        args[1] = Log.redact(6, tuuid);
        args[2] = serviceName;
        args[3] = Log.redact(6, this.oauthToken);
        Log.log(level, format, args);
        final User user = FlipboardManager.instance.user;
        // The token takes priority: with a token present, uid and tuuid are passed on to the
        // conversion observer and not checked here.
        if (this.oauthToken != null) {
            Log.log(Log.Level.DEBUG, "Converting token to userid, session id tuple ...", new Object[0]);
            FlipboardManager flipboardManager = FlipboardManager.instance;
            String token = this.oauthToken;
            SstreamBroadcastReceiver$1 observer = new SstreamBroadcastReceiver$1(this, user, serviceName, categories, tuuid);
            new Flap$ConvertTokenRequest(flipboardManager, user).request(token, observer);
        } else if (uid == null || tuuid == null) {
            Log.log(Log.Level.ERROR, "no user info found to sync user state", new Object[0]);
        } else {
            Log.log(Log.Level.DEBUG, "Received userid without authtoken, session id tuple, now sync user ...", new Object[0]);
            syncUser(user, uid, FlipboardManager.instance.udid, tuuid, serviceName, categories);
        }
    }

    final void syncUser(User user, String uid, String udid, String tuuid, String serviceName, List<String> categories) {
        if (user.hasUidSet()) {
            // The incoming uid is null or differs from the app's uid. The app keeps its own uid
            // and sends its uid and tuuid back in a sync intent, without changing local state.
            if (uid == null || !user.uid.equals(uid)) {
                String message = "Userid synced from api is %s, but app already has userid %s, fire SStream intent to sync app userid %s";
                Object[] args = new Object[3];
                args[0] = Log.redact(3, uid);
                args[1] = user.uid;
                args[2] = user.uid;
                Log.log(Log.Level.DEBUG, message, args);
                AndroidUtil.sendSstreamSyncIntent(user.uid, FlipboardManager.instance.tuuid, null);
            } else {
                // The uids match, so the only work is adding the section of the service just
                // logged into, tagged "sstream".
                addServiceSection(user, serviceName, "sstream");
                Log.log(Log.Level.DEBUG, "Userid synced from api is the same as app userid. Add new service %s", serviceName);
            }
        } else {
            Log.log(Log.Level.DEBUG, "App does not have userid yet. Setting it up ...", new Object[0]);
            if (this.oauthToken == null) {
                FlipboardManager.instance.prepareNewUser();
            }
            // A null uid or "0" counts as no uid: user setup, saving the ids and setting the uid
            // are skipped, but category sections below are still added.
            if (!(uid == null || uid.equals("0"))) {
                FlipboardManager.instance.setupUser(user);
                SharedPreferences uidPrefs = FlipboardApplication.instance.getSharedPreferences("uid-prefs", Context.MODE_PRIVATE);
                // Two separate commits write tuuid and udid to the "uid-prefs" file before the
                // in-memory values change.
                uidPrefs.edit().putString("tuuid", tuuid).commit();
                uidPrefs.edit().putString("udid", udid).commit();
                // Both sides are the same literal, so the check is always true and the manager's
                // tuuid and udid are always replaced.
                if ("Sstream".equalsIgnoreCase("Sstream")) {
                    FlipboardManager.instance.tuuid = tuuid;
                }
                if ("Sstream".equalsIgnoreCase("Sstream")) {
                    FlipboardManager.instance.udid = udid;
                }
                user.setUid(uid);
                user.addObserver(new SstreamBroadcastReceiver$2(this, user, serviceName));
            }
            if (categories != null && categories.size() > 0) {
                try {
                    ConfigFirstLaunch configFirstLaunch = FlipboardManager.instance.getFirstLaunchConfig();
                    int firstRunSectionCount = 0;
                    if (!categories.isEmpty()) {
                        // Every offered first-run section whose lowercased title is among the
                        // requested categories is added with the "sstream" tag and flagged to
                        // refresh.
                        for (FirstRunSection next : configFirstLaunch.SectionsToChooseFrom) {
                            if (categories.contains(next.title.toLowerCase())) {
                                Section section = new Section(next, next.title);
                                user.addSection(section, true, true, "sstream");
                                section.needsRefresh = true;
                                firstRunSectionCount++;
                            }
                        }
                        // Three or more matches are enough. With fewer, addFirstRunSections
                        // receives the count already added; for example, one match passes 1 with
                        // the "sstreamFallbackDefault" tag.
                        if (firstRunSectionCount >= 3) {
                            return;
                        }
                    }
                    user.addFirstRunSections(configFirstLaunch, firstRunSectionCount, "sstreamFallbackDefault");
                } catch (IOException e) {
                }
            }
        }
    }

    final void addServiceSection(User user, String serviceName, String source) {
        // Without a service name, nothing is refreshed or added.
        if (serviceName != null) {
            user.refreshUserInfo(new SstreamBroadcastReceiver$3(this, user, serviceName, source));
        }
    }
}
