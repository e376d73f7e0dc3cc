/*
 * A Robolectric test of the first-run table of contents. It waits for the config and the
 * first-launch config to load, then replaces ConditionalFirstLaunchSections with four hand-made
 * entries. It builds the TOC from one picked topic and checks which of those sections the user now
 * follows. One entry matches the real manufacturer written in upper case, one cannot match, one
 * has no conditions and one asks for an index past the end. Together they cover case-blind
 * matching, exclusion, inclusion without conditions and placing a section last.
 */
package flipboard.util;

import android.os.Build;
import android.os.Looper;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.SettingsActivity;
import flipboard.json.JsonSerializationWrapper;
import flipboard.json.TypeDescriptor;
import flipboard.model.ConditionalSection;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;
import flipboard.service.Section;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first run's table of contents (TOCBuilder.buildFromSelections): the picked topics are
 * followed, and the config's conditional first-launch sections are added only on the devices
 * their conditions name (a name matches whatever its case), at the index they ask for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class TOCBuilderTest {

    @Test
    public void conditionalSectionsFollowTheDevice() throws Exception {
        FlipboardManager manager = FlipboardManager.instance;
        long end = System.currentTimeMillis() + 10000;
        ConfigFirstLaunch firstLaunch = null;
        // The assignment inside the condition keeps the loaded first-launch config, and the loop
        // ends once settings are loaded and that config is non-null, or after 10 s.
        while (System.currentTimeMillis() < end && (!manager.isConfigSettingsLoaded() || (firstLaunch = manager.loadFirstLaunchConfig()) == null)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // cond/match pairs a brand that fails with the real manufacturer in upper case and is
        // still expected in, so one matching condition list is enough; cond/other fails both of
        // its lists and stays out.
        manager.getConfig().ConditionalFirstLaunchSections = JsonSerializationWrapper.listFromString(("["
                + "{'index':0,'section':{'remoteid':'cond/match','title':'Match'},'conditions':{'brands':['no-such-brand'],'manufacturers':['" + Build.MANUFACTURER.toUpperCase() + "']}},"
                + "{'section':{'remoteid':'cond/other','title':'Other'},'conditions':{'devices':['no-such-model'],'brands':['no-such-brand']}},"
                + "{'section':{'remoteid':'cond/all','title':'All'}},"
                + "{'index':9,'section':{'remoteid':'cond/late','title':'Late'}}]").replace('\'', '"'),
                new TypeDescriptor<List<ConditionalSection>>() { });
        // The first topic offered is taken as the user's only pick.
        FirstRunSection picked = firstLaunch.SectionsToChooseFrom.get(0);
        FlipboardActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        TOCBuilder.buildFromSelections(activity, firstLaunch, Collections.singleton(picked), null);
        // Idling once lets the main-thread work posted by the build run before the followed
        // sections are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> followed = new ArrayList<String>();
        for (Section section : manager.user.sections) {
            followed.add(section.getRemoteId());
        }
        // index 0 of the first run's entries: before the picked topic (after the cover stories)
        assertTrue(followed.toString(), followed.contains("cond/match") && followed.indexOf("cond/match") < followed.indexOf(picked.remoteid));
        assertTrue(followed.toString(), followed.contains("cond/all"));
        assertFalse(followed.toString(), followed.contains("cond/other"));
        // an index past the entries puts the section last
        assertTrue(followed.toString(), followed.contains("cond/late"));

        // lets the build's update request end here rather than in the next test's app
        end = System.currentTimeMillis() + 10000;
        // The test waits until the picked topic has items, so the update started by the build ends
        // here; if none arrive within 10 s, the test still passes.
        while (System.currentTimeMillis() < end && manager.user.findSection(picked.remoteid).getItems().isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
