/*
 * Sends an update broadcast to the home screen widgets of the app's own package, at most once per
 * configured interval, and records app launches made from a widget as usage events. The interval
 * and the time of the last update both live in the shared preferences held by
 * FlipboardManager.instance, so updateWidgets reads and writes state that outlasts a restart.
 * trackLaunch and handleLaunchIntent are static and need no instance, and handleLaunchIntent sets
 * the manager's navigation source before it records the launch.
 */
package flipboard.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

/**
 * Keeps the app's home screen widgets up to date and records the launches that come from them.
 * How often widgets update is the "widget_update_interval" preference, in milliseconds (0 or
 * less: never on their own).
 */
public class FlipboardWidgetManager {
    static final Log log = Log.getLog("widget");
    /** The update interval when none is set: three hours, the widget screen's "sometimes". */
    static final long DEFAULT_UPDATE_INTERVAL = 10800000L;

    /**
     * Made lazily by getInstance; because that method is synchronized, two threads can't each make
     * one.
     */
    private static FlipboardWidgetManager instance;

    public static synchronized FlipboardWidgetManager getInstance() {
        if (instance == null) {
            instance = new FlipboardWidgetManager();
        }
        return instance;
    }

    /** How often widgets update, in milliseconds; 0 or less for never. */
    public final long getUpdateInterval() {
        return FlipboardManager.instance.sharedPreferences.getLong("widget_update_interval", DEFAULT_UPDATE_INTERVAL);
    }

    /**
     * Asks each of the app's widgets on the home screen to update, when the update interval has
     * passed since the last update, or always when forced.
     */
    public final void updateWidgets(boolean force) {
        SharedPreferences prefs = FlipboardManager.instance.sharedPreferences;
        long interval = getUpdateInterval();
        // With no recorded update the stored time reads as 0, so since is the whole current time
        // and the check below lets the update through.
        long since = System.currentTimeMillis() - prefs.getLong("widget_last_update", 0);
        // When not forced, an interval of 0 or less always skips. Otherwise the update waits: with
        // the default 10800000 ms and a last update one hour ago, since is 3600000, below the
        // interval, so nothing is sent.
        if (!force && (interval <= 0 || since < interval)) {
            return;
        }
        Context context = FlipboardManager.instance.appContext;
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        if (widgets == null) {
            return;
        }
        int updated = 0;
        for (AppWidgetProviderInfo provider : widgets.getInstalledProviders()) {
            // Providers from other packages are skipped, so only this app's widget providers get a
            // broadcast.
            if (!provider.provider.getPackageName().equals(context.getPackageName())) {
                continue;
            }
            int[] ids = widgets.getAppWidgetIds(provider.provider);
            // A provider with no placed widgets gets no broadcast and adds nothing to the count.
            if (ids.length > 0) {
                // Sends one ACTION_APPWIDGET_UPDATE per provider, aimed at its component and
                // carrying all its ids. Two placed widgets of one provider therefore add 2 to
                // updated but cost only one broadcast.
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider.provider);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(intent);
                updated += ids.length;
            }
        }
        // The time is stored even when forced or when no widget was found, so either case restarts
        // the interval.
        prefs.edit().putLong("widget_last_update", System.currentTimeMillis()).apply();
        log.info("asked %s widgets to update", updated);
    }

    /**
     * Records that the app was opened from a widget.
     * @param sectionId the section the widget showed, or null.
     * @param itemId the item tapped in the widget, or null.
     */
    public static void trackLaunch(Intent intent, String sectionId, String itemId) {
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.app);
        event.set(UsageEventV2$CommonEventData.nav_from, UsageEventV2.AppEnterNavFrom.widget);
        event.set(UsageEventV2$CommonEventData.section_id, sectionId);
        event.set(UsageEventV2$CommonEventData.item_id, itemId);
        event.submit();
    }

    /** A launch from a widget: the app was entered from the widget, and the launch is recorded. */
    public static void handleLaunchIntent(Intent intent, String sectionId, String itemId) {
        // The source is set before the event is recorded, so code that reads appEnterNavFrom
        // afterwards sees the widget.
        FlipboardManager.instance.appEnterNavFrom = UsageEventV2.AppEnterNavFrom.widget;
        trackLaunch(intent, sectionId, itemId);
    }
}
