/*
 * Shows one-time hints under views, limited by per-hint show counts kept in the shared
 * preferences, an in-memory per-session count and a minimum gap between hints. The first showHint
 * call starts watching the hints file; each load is parsed and applyConfig rebuilds the
 * enabled-hint map under its lock. showHint reads that map, checks the caps, then posts the
 * display to the anchor's thread, where the hint becomes either a popup or a lightbox page and is
 * counted. Taps and dismissHint take popups down, and wipeUsage clears the stored counts.
 */
package flipboard.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import flipboard.activities.LightBoxHintActivity;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the one-time hints that point at parts of the screen. Which hints exist, their text and
 * how often they may show come from the hints config file ("hints.json"):
 * {"hints": [{"id", "text", "enabled", "maxTimesShown", "url"}], "maxHintsPerSession",
 * "minSecondsBetweenHints"}; a hint with a "url" is a page, shown in LightBoxHintActivity. How
 * often each hint has shown is kept in the preferences; the debug settings can lift the caps or
 * enable every hint.
 */
public class HintManager implements RemoteWatchedFile$Observer {
    static final Log log = Log.getLog("hints");
    public static final HintManager instance = new HintManager();

    /** The config last loaded, or null before the first load. */
    public FLObject hintConfig;
    /** The enabled hints of the config, by id. */
    private final Map<String, Map> hints = new HashMap<String, Map>();
    /** The hints on screen, by id. */
    private final Map<String, PopupWindow> shown = new HashMap<String, PopupWindow>();
    /**
     * Held in memory only, so it starts at zero with each process; wipeUsage also zeroes it.
     */
    private int shownThisSession;
    /**
     * Guards startWatching so watchFile is registered once, however many hints are requested.
     */
    private boolean watching;

    /** Takes the config's hints; a hint counts when it is enabled or all hints are enabled. */
    public final void applyConfig(FLObject config) {
        hintConfig = config;
        // Read once per load, so changing this preference takes effect only when the next config
        // arrives.
        boolean all = FlipboardManager.instance.sharedPreferences.getBoolean("enable_all_hints", false);
        synchronized (hints) {
            // Cleared before refilling so hints dropped or disabled in a newer config stop
            // showing.
            hints.clear();
            List<Map> list = config.getList("hints");
            if (list != null) {
                for (Map hint : list) {
                    if (hint.get("id") != null && (all || Boolean.TRUE.equals(hint.get("enabled")))) {
                        hints.put(String.valueOf(hint.get("id")), hint);
                    }
                }
            }
        }
    }

    /**
     * Shows the hint under the anchor view when the config has it and the caps allow: each hint
     * up to its maxTimesShown (default once), a few per session, and not too soon after another.
     */
    public final void showHint(final View anchor, final String id) {
        // On the very first call the config has not loaded yet, so hints is empty and nothing
        // shows.
        startWatching();
        final Map hint;
        synchronized (hints) {
            hint = hints.get(id);
        }
        // A hint already on screen is not stacked a second time.
        if (anchor == null || hint == null || shown.containsKey(id)) {
            return;
        }
        SharedPreferences prefs = FlipboardManager.instance.sharedPreferences;
        int times = prefs.getInt("hint_count_" + id, 0);
        Object max = hint.get("maxTimesShown");
        // With maxTimesShown 3 and a stored count of 3 this returns; a missing or non-numeric
        // value means 1, so such a hint shows once until wipeUsage.
        if (times >= (max instanceof Number ? ((Number) max).intValue() : 1)) {
            return;
        }
        // hintConfig cannot be null here: applyConfig sets it before filling hints, and an empty
        // hints map already returned above.
        if (!prefs.getBoolean("ignore_hint_session_freq_cap", false) && shownThisSession >= hintConfig.getInt("maxHintsPerSession", 1)) {
            return;
        }
        // With no stored time the default 0 makes the gap huge, so the first hint always passes
        // this check.
        long since = System.currentTimeMillis() - prefs.getLong("hint_last_shown", 0);
        // The setting is in seconds: minSecondsBetweenHints 60 requires 60000 ms since the last
        // hint.
        if (!prefs.getBoolean("ignore_hint_time_freq_cap", false) && since < hintConfig.getLong("minSecondsBetweenHints", 0) * 1000) {
            return;
        }
        anchor.post(new Runnable() {
            @Override
            public void run() {
                // The checks run again because the anchor may have detached, or the same hint been
                // shown, between posting and running.
                if (anchor.getWindowToken() == null || shown.containsKey(id)) {
                    return;
                }
                if (hint.get("url") != null) {
                    // A hint given as a page opens in the lightbox, titled with the hint's text.
                    Intent page = new Intent(anchor.getContext(), LightBoxHintActivity.class);
                    page.putExtra("extra_title", String.valueOf(hint.get("text")));
                    page.putExtra("extra_url", FlipboardManager.instance.resolveUrl(String.valueOf(hint.get("url"))));
                    anchor.getContext().startActivity(page);
                    // Page hints never enter shown, so only the stored count and the session and
                    // time caps limit them.
                    countShown(id);
                    return;
                }
                TextView text = new TextView(anchor.getContext());
                text.setText(String.valueOf(hint.get("text")));
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(0xe0303030);
                // Converts 12 dp to pixels, e.g. density 2.0 gives 24 px on each side.
                int padding = (int) (12 * anchor.getResources().getDisplayMetrics().density);
                text.setPadding(padding, padding, padding, padding);
                // -2 is wrap-content, so the popup takes the size of its text.
                final PopupWindow popup = new PopupWindow(text, -2, -2);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitUsage(UsageEventV2$EventAction.hint_tap, id);
                        dismissHint(id);
                    }
                });
                popup.showAsDropDown(anchor);
                // Recorded so dismissHint and the duplicate check can find this popup.
                shown.put(id, popup);
                countShown(id);
            }
        });
    }

    private void countShown(String id) {
        shownThisSession++;
        // Increments the stored count and stamps the time that the gap check reads on the next
        // showHint.
        FlipboardManager.instance.sharedPreferences.edit().putInt("hint_count_" + id, FlipboardManager.instance.sharedPreferences.getInt("hint_count_" + id, 0) + 1).putLong("hint_last_shown", System.currentTimeMillis()).apply();
        submitUsage(UsageEventV2$EventAction.hint, id);
    }

    /** Takes the hint off the screen, if it is showing. */
    public final void dismissHint(String id) {
        // Removed first so the id may show again even when the popup was already closed.
        PopupWindow popup = shown.remove(id);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            // The dismiss event is sent only for a popup that was still showing; a tap sends
            // hint_tap before this.
            submitUsage(UsageEventV2$EventAction.hint_dismiss, id);
        }
    }

    /** Forgets how often each hint has shown, so they may all show again. */
    public final void wipeUsage() {
        SharedPreferences prefs = FlipboardManager.instance.sharedPreferences;
        SharedPreferences.Editor editor = prefs.edit();
        // Removals are staged on the editor and take effect together at apply, after the loop.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("hint_count_") || key.equals("hint_last_shown")) {
                editor.remove(key);
            }
        }
        editor.apply();
        shownThisSession = 0;
    }

    private static void submitUsage(UsageEventV2$EventAction action, String id) {
        UsageEventV2 event = new UsageEventV2(action, UsageEventV2$EventCategory.general);
        event.set(UsageEventV2$CommonEventData.type, id);
        event.submit();
    }

    private synchronized void startWatching() {
        if (!watching) {
            watching = true;
            FlipboardManager.instance.watchFile("hints.json", this);
        }
    }

    @Override
    public void onFileLoaded(String url, byte[] data, boolean fromCache) {
        FLObject config = JsonSerializationWrapper.fromBytes(data, FLObject.class);
        // Unparseable data leaves the previous config and hint map in place.
        if (config != null) {
            applyConfig(config);
        }
    }

    @Override
    public void onFileFailed(String url) {
        log.warning("failed to load hints: %s", url);
    }

    @Override
    public void onMaintenanceMode(String url) {
        log.warning("hints not loaded, server in maintenance: %s", url);
    }
}
