/*
 * Opens MainActivity as the tab home for tests: it signs in, commits preferences that skip the
 * first run and turn on the tab home setting, builds the activity from the launch intent, clicks
 * the given tab and idles the main looper so the tab's content is in place when the caller gets
 * the activity.
 */
package flipboard.activities;

import android.os.Looper;

import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The tab home (the "settings_tab_homescreen" setting, after the first run), opened as the launch does. */
final class TabHome {
    /**
     * Private and empty, so the class is only used through its static method.
     */
    private TabHome() {
    }

    /** Signs the user in, launches the tab home and taps the tab. */
    static MainActivity open(String user, String password, int tab) {
        OnStubServer.signIn(user, password);
        // commit writes both flags synchronously, so they are stored before the activity reads
        // them during its build.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("do_first_launch", false).putBoolean("settings_tab_homescreen", true).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, LaunchActivity.createLaunchIntent(FlipboardApplication.instance)).setup().get();
        // The tab is chosen by its position among the sliding tab layout's tab views.
        home.slidingTabLayout.getTabView(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }
}
