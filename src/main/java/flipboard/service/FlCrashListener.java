/*
 * Receives HockeyApp crash-manager callbacks. It logs each upload outcome, uploads found crashes
 * without asking, and identifies the user. It also attaches a multi-line report of app version,
 * build, system, screen, manager info and account summary.
 */
package flipboard.service;

import android.content.pm.PackageManager;

import flipboard.app.FlipboardApplication;
import flipboard.util.Format;
import flipboard.util.Log;

import net.hockeyapp.android.CrashManagerListener;

public class FlCrashListener extends CrashManagerListener {
    @Override
    public final boolean shouldAutoUploadCrashes() {
        Log.main.info("hockeyapp, crashes found", new Object[0]);
        // Returning true unconditionally means pending crashes are sent without prompting the
        // user.
        return true;
    }

    @Override
    public final void onCrashesSent() {
        Log.main.info("hockeyapp, crashes sent", new Object[0]);
    }

    @Override
    public final void onCrashesNotSent() {
        Log.main.info("hockeyapp, crashes not sent", new Object[0]);
    }

    @Override
    public final String getUserID() {
        // Uses the Flipboard screenname when that account exists and falls back to the user's uid
        // otherwise.
        Account account = FlipboardManager.instance.user.getAccount("flipboard");
        if (account != null) {
            return account.userService.screenname;
        }
        return FlipboardManager.instance.user.uid;
    }

    @Override
    public String getDescription() {
        String version;
        FlipboardApplication app = FlipboardApplication.instance;
        String line = System.getProperty("line.separator");
        String packageName = FlipboardApplication.instance.getPackageName();
        try {
            version = FlipboardApplication.instance.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the exception message takes the place of the build
            // version in the report.
            version = e.getMessage();
        }
        // The eleven slots alternate values and line separators to fill the six labelled fields of
        // the format string, with no separator after the last one.
        Object[] objArr = new Object[11];
        objArr[0] = FlipboardManager.instance.getAppVersion();
        objArr[1] = line;
        objArr[2] = version;
        objArr[3] = line;
        objArr[4] = app.getSystemInfo();
        objArr[5] = line;
        objArr[6] = app.getScreenInfo();
        objArr[7] = line;
        objArr[8] = FlipboardManager.instance.info.toString();
        objArr[9] = line;
        User user = FlipboardManager.instance.user;
        // Summarises the user as a uid plus section and account counts, followed by the full
        // accounts list.
        objArr[10] = Format.format("User[uid=%s: %d sections, %d accounts]\n\naccounts=%s\n", user.uid, Integer.valueOf(user.sections.size()), Integer.valueOf(user.accounts.size()), user.accounts);
        return Format.format("flap ver: %s%sbuild ver: %s%ssystem: %s%sscreen: %s%sinfo: %s%suser: %s", objArr);
    }
}
