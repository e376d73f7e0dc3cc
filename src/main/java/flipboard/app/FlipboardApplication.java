/*
 * Application start-up: it records the app context, storage and locale, and classifies the screen
 * by its smallest width. It then creates the FlipboardManager and reads the settings that select
 * the interface from that manager's shared preferences. The order matters because
 * updateApplicationMode needs isTablet, and the preference reads need FlipboardManager.instance.
 * The other methods are small queries over these fields, the device and the preferences. restart
 * relaunches from LaunchActivity through the static instance.
 */
package flipboard.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import flipboard.activities.LaunchActivity;
import flipboard.model.SectionPageTemplate;
import flipboard.service.FlCrashListener;
import flipboard.service.FlipboardManager;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The application (the manifest's android:name). It works out the device's form factor and the
 * app mode, then creates the FlipboardManager, which holds everything else.
 */
public class FlipboardApplication extends Application {
    /**
     * Debug builds animate GIFs by default; this build is a release build.
     */
    public static final boolean animateGifsByDefault = false;
    /**
     * Clocks before this time (2014-01-01 UTC) count as never set: https is refused until then.
     */
    private static final long EARLIEST_VALID_TIME = 1388534400000L;

    /**
     * Assigned first in onCreate so that code reached from the manager's constructor and from
     * restart can find the application.
     */
    public static FlipboardApplication instance;

    /** The screen is a tablet's: its smallest width is at least 600dp. */
    public boolean isTablet;
    /** The screen's smallest width is at least 720dp. */
    public boolean isLargeTablet;
    /** The app shows its tablet interface: from the "application_mode" setting, see updateApplicationMode. */
    public boolean tabletMode;
    /** Dialogs and lists use a single column, as on phones. */
    public boolean singleColumn;
    /** First launch picks categories rather than showing the topic picker. */
    public boolean usesCategoryPicker;
    /**
     * Read from "skip_topic_picker" at start.
     */
    public boolean skipTopicPicker;
    /** LaunchActivity opens the first page after a login instead of the cover. */
    public boolean openPageOnLaunch;
    /** Set once the system reports low memory; preloading is skipped from then on. */
    public boolean lowMemory;
    public boolean editorModeByDefault;
    /**
     * Read from "dark_theme" at start.
     */
    public boolean darkTheme;
    /**
     * Refreshed on every configuration change, so getSystemInfo reports the current locale.
     */
    public Locale locale;
    /** Page templates the layout may use, loaded with the config files. */
    public final List<SectionPageTemplate> sectionPageTemplates = new ArrayList<SectionPageTemplate>();
    /** Where the app keeps its data: dataDir is wiped on log out. */
    public ApplicationInfo storage;
    /**
     * Taken from getCacheDir at start.
     */
    public File cacheDir;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the FlipboardManager is created, since anything it reaches can read
        // instance.
        instance = this;
        storage = getApplicationInfo();
        cacheDir = getCacheDir();
        locale = Locale.getDefault();
        // Smallest width in dp, independent of rotation. For example, 600 sets isTablet only, 800
        // sets both flags, and 360 sets neither.
        int smallestWidth = getResources().getConfiguration().smallestScreenWidthDp;
        isTablet = smallestWidth >= 600;
        isLargeTablet = smallestWidth >= 720;
        // The new manager is not kept here. The next line reaches it through
        // FlipboardManager.instance, so everything below depends on the manager existing first.
        new FlipboardManager(this);
        SharedPreferences prefs = FlipboardManager.instance.sharedPreferences;
        // Crashes are kept as reports and sent, at this and each later start, to the address of
        // the "crash_upload_baseurl" setting.
        CrashManager.register(this, prefs.getString("crash_upload_baseurl", "https://sdk.hockeyapp.net/"), Util.getAppIdentifier(this), new FlCrashListener());
        // Runs after isTablet is set, because the default mode follows the screen.
        updateApplicationMode(prefs);
        skipTopicPicker = prefs.getBoolean("skip_topic_picker", false);
        darkTheme = prefs.getBoolean("dark_theme", false);
        // Comes last because it also reads the manager's preferences.
        applyFontSize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        locale = Locale.getDefault();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Nothing shown here clears this flag again, so it stays set for the rest of the process.
        lowMemory = true;
    }

    /**
     * Reads "application_mode": 0 is the phone interface, 1 the tablet one, and 2 (the default)
     * follows the screen.
     */
    public final void updateApplicationMode(SharedPreferences prefs) {
        int mode = prefs.getInt("application_mode", 2);
        // Examples: mode 2 on a 360dp phone gives false, so the phone layout with a single column
        // and the category picker is used. Mode 1 forces tablet mode on any screen. Values other
        // than 1 or 2 give phone mode.
        tabletMode = mode == 1 || (mode == 2 && isTablet);
        singleColumn = !tabletMode;
        usesCategoryPicker = !tabletMode;
    }

    /** Scales text by the "font_size" setting, a percentage (100 is normal). */
    @SuppressWarnings("deprecation")
    public final void applyFontSize() {
        // The resources' own configuration is copied so that only the font scale changes before it
        // is applied back.
        Configuration config = new Configuration(getResources().getConfiguration());
        // Float division keeps fractions, so 115 becomes a scale of 1.15 and 100 leaves text
        // unscaled.
        config.fontScale = FlipboardManager.instance.sharedPreferences.getInt("font_size", 100) / 100f;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public final boolean isNetworkAvailable() {
        // With no active network the manager returns null, which counts as no network.
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public final boolean isPhone() {
        return !isTablet;
    }

    /** The device clock has been set (it is past the earliest time this build can run at). */
    public final boolean isDateSet() {
        return System.currentTimeMillis() >= EARLIEST_VALID_TIME;
    }


    /** First launch on a phone shows only the cover. */
    public final boolean isCoverOnlyEnabled() {
        return !tabletMode;
    }

    /** First launch asks for categories, tracked by its own "do_first_launch_category" flag. */
    public final boolean hasCategoryFirstLaunch() {
        return usesCategoryPicker;
    }

    /** Full-bleed views reach under a translucent status bar from KitKat on. */
    public final boolean drawsBehindStatusBar() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public final boolean canFlip() {
        // Flipping is allowed unless the manager reports it disabled.
        return !FlipboardManager.isFlippingDisabled();
    }

    public final boolean areFirstSessionUrlsLoaded() {
        // Stays false until something writes "first_session_urls_loaded".
        return FlipboardManager.instance.sharedPreferences.getBoolean("first_session_urls_loaded", false);
    }

    /** One line describing the device and system, for crash reports. */
    public final String getSystemInfo() {
        // Made as manufacturer and model, then "Android <release> (<sdk level>)", then the current
        // locale.
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + "), " + locale;
    }

    /** One line describing the screen, for crash reports. */
    public final String getScreenInfo() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, "1080x1920 @480dpi, phone", or "…, tablet, tablet mode" when both apply.
        return metrics.widthPixels + "x" + metrics.heightPixels + " @" + metrics.densityDpi + "dpi, " + (isTablet ? "tablet" : "phone") + (tabletMode ? ", tablet mode" : "");
    }

    /** Starts the app again from LaunchActivity, in a new task. */
    public static void restart() {
        Intent intent = new Intent(instance, LaunchActivity.class);
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // drops the activities already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        instance.startActivity(intent);
    }
}
