/*
 * Counts started activities through the application's activity lifecycle callbacks. It notifies
 * observers with FOREGROUNDED when the count leaves zero and with BACKGROUNDED when it returns to
 * zero. The singleton registers itself on the first getInstance call, so activities started before
 * that call are never counted. The counter is guarded by the instance lock, while notifications
 * are sent outside it.
 */
package flipboard.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import flipboard.app.FlipboardApplication;

/**
 * Tracks whether any of the app's activities is started, and tells observers when the app comes
 * to the foreground or goes to the background. It counts from the first call of getInstance on,
 * so the application should call it when it starts.
 */
public class AppStateHelper extends Observable<AppStateHelper, AppStateHelper$Message, Object> implements Application.ActivityLifecycleCallbacks {
    private static AppStateHelper instance;

    private int startedActivities;

    private AppStateHelper() {
    }

    public static synchronized AppStateHelper getInstance() {
        if (instance == null) {
            instance = new AppStateHelper();
            FlipboardApplication.instance.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public synchronized boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean foregrounded;
        synchronized (this) {
            // Post-increment compares the old count, so only the change from 0 to 1 reports
            // foreground. A second activity starting moves the count from 1 to 2 and notifies
            // nothing.
            foregrounded = startedActivities++ == 0;
        }
        if (foregrounded) {
            notifyObservers(AppStateHelper$Message.FOREGROUNDED, null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean backgrounded;
        synchronized (this) {
            // The > 0 guard keeps the count from going negative when a stop arrives that had no
            // counted start. Only the change from 1 to 0 reports background.
            backgrounded = startedActivities > 0 && --startedActivities == 0;
        }
        if (backgrounded) {
            notifyObservers(AppStateHelper$Message.BACKGROUNDED, null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
