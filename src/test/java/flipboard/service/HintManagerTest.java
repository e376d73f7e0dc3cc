/*
 * Checks HintManager's limits through SharedPreferences counters named hint_count_ plus the hint
 * id. The test clears saved usage and applies a config parsed from JSON. It then shows and
 * dismisses hints in a fixed order through show, which idles the main looper between showHint and
 * dismissHint so posted work runs. The order matters: the session cap of two is reached by the
 * first "flip" and the first "tap", so later calls add nothing.
 */
package flipboard.service;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import flipboard.activities.SettingsActivity;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hint caps of hints.json: a hint shows only when enabled, at most its maxTimesShown times
 * (kept across starts), and no more hints a session than maxHintsPerSession.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class HintManagerTest {

    private static void show(View anchor, String id) {
        HintManager.instance.showHint(anchor, id);
        // showHint posts its work to the main looper, and idling runs that work before the hint is
        // dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        HintManager.instance.dismissHint(id);
    }

    @Test
    public void hintsShowWithinTheirCaps() {
        View anchor = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(android.R.id.content);
        SharedPreferences prefs = FlipboardManager.instance.sharedPreferences;
        HintManager hints = HintManager.instance;
        // Clears stored counts first, so shows from earlier runs do not count against the caps.
        hints.wipeUsage();
        hints.applyConfig(JsonSerializationWrapper.fromString(("{'maxHintsPerSession':2,'hints':["
                + "{'id':'flip','enabled':true,'text':'Swipe up','maxTimesShown':1},"
                + "{'id':'tap','enabled':true,'text':'Tap','maxTimesShown':5},"
                + "{'id':'off','enabled':false,'text':'Never'}]}").replace('\'', '"'), FLObject.class));

        show(anchor, "flip");
        // The second flip is refused because of its maxTimesShown of 1.
        show(anchor, "flip");
        // "off" is disabled, so it is never shown and never counts toward the session.
        show(anchor, "off");
        assertEquals("shown more than its maxTimesShown", 1, prefs.getInt("hint_count_flip", 0));
        assertEquals("a disabled hint was shown", 0, prefs.getInt("hint_count_off", 0));
        // With flip shown once, this tap makes two shown hints and reaches maxHintsPerSession. The
        // next tap is refused, which leaves tap at 1 although its own cap is 5.
        show(anchor, "tap");
        show(anchor, "tap");
        assertEquals("more hints than maxHintsPerSession", 1, prefs.getInt("hint_count_tap", 0));
    }
}
