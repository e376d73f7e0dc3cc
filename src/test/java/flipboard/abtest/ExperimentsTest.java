/*
 * Checks how ABTestCases.assignTestGroup places users in test groups, and how Experiments merges
 * the client's and the server's groups into one comma-separated list. The first test runs a
 * thousand made-up affinities through tests 35 and 36, then reads the "experiments_from_client"
 * preference. The second starts the app through RestartedApp, so server groups are already in
 * "experiments_from_server" at startup. The third signs in through the login screen against the
 * stub server. All of them share FlipboardManager.instance and its preferences.
 */
package flipboard.abtest;

import android.widget.TextView;

import flipboard.abtest.testcase.ABTestCases;
import flipboard.activities.LoginActivity;
import flipboard.app.R;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The A/B test rules behind sharing (tests 35 and 36) and the usage reports: a returning user
 * falls in a group chosen by his affinity, always the same one for the same test, in the shares
 * the config asks for, and the groups (the client's and the server's) go out with the usage
 * events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class ExperimentsTest {

    @Test
    public void returningUsersAreSplitStablyByAffinity() {
        FlipboardManager manager = FlipboardManager.instance;
        manager.isNewUser = false;
        int[] counts = new int[4];
        int differ = 0;
        for (int i = 0; i < 1000; i++) {
            manager.affinity = "affinity-" + i;
            int group = ABTestCases.assignTestGroup(35, 0.2f);
            // A second call for the same test and affinity must give the same group, so the group
            // follows from the affinity and not from chance on each call.
            assertEquals("the group changed for the same user", group, ABTestCases.assignTestGroup(35, 0.2f));
            // counts has room for groups 0 to 3; any larger group would throw here.
            counts[group]++;
            // Counts the affinities whose group differs between tests 35 and 36.
            differ += group != ABTestCases.assignTestGroup(36, 0.2f) ? 1 : 0;
        }
        // With a 0.2 share, groups 2 and 3 must each hold between 150 and 250 of the 1000 users,
        // around the expected 200.
        assertTrue("groups " + Arrays.toString(counts), counts[2] > 150 && counts[2] < 250 && counts[3] > 150 && counts[3] < 250);
        // More than 200 of the 1000 users must land in different groups for the two tests.
        assertTrue("tests 35 and 36 split users alike", differ > 200);

        // Groups given to returning users are recorded as "test_group" entries, such as "35_2".
        List<String> recorded = Arrays.asList(manager.sharedPreferences.getString("experiments_from_client", "").split(","));
        assertTrue(recorded.toString(), recorded.containsAll(Arrays.asList("35_1", "35_2", "35_3", "36_1", "36_2", "36_3")));
        // A new user gets group 2 for test 37, and the assertion below requires that nothing for
        // test 37 was recorded.
        manager.isNewUser = true;
        assertEquals(2, ABTestCases.assignTestGroup(37, 0.2f));
        assertTrue("a new user's group was recorded", !Experiments.getExperiments().contains("37_"));
    }

    /** The app started again after the server had put the user in test 21's group 4. */
    public static class RestartedApp extends OnStubServer.App {
        @Override
        public void onCreate() {
            // The write is synchronous and happens before super.onCreate, so startup finds the
            // group as if it had been saved in an earlier run.
            getSharedPreferences("flipboard_settings", MODE_PRIVATE).edit()
                    .putString("experiments_from_server", "{\"21\":{\"group\":\"4\"}}").commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = RestartedApp.class)
    public void serverGroupsGoOutWithTheEventsAfterARestart() {
        // The stored group 4 of test 21 appears in the list as "21_4".
        assertTrue(Experiments.getExperiments(), Arrays.asList(Experiments.getExperiments().split(",")).contains("21_4"));
        FLObject groups = JsonSerializationWrapper.fromString("{\"12\":{\"group\":\"3\"},\"7\":{\"group\":\"1\"}}", FLObject.class);
        // Saving new server groups must add "12_3" and "7_1" to the list and store the raw JSON,
        // with key "12", in the preference.
        Experiments.saveServerExperiments(groups);
        List<String> sent = Arrays.asList(Experiments.getExperiments().split(","));
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList("12_3", "7_1")));
        assertTrue(FlipboardManager.instance.sharedPreferences.getString("experiments_from_server", "").contains("\"12\""));
    }

    /** A sign-in on the login screen takes the groups that the server puts the user in. */
    @Test
    public void signInSavesTheServersGroups() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.email_address_field)).setText("rowan@example.org");
        ((TextView) screen.findViewById(R.id.password_field)).setText("river-stone-3");
        screen.findViewById(R.id.sign_in_button).performClick();
        // The groups come from the stub server's sign-in reply, so they are read only once the
        // login screen has finished.
        await("the login screen to close", screen::isFinishing);
        assertTrue(Experiments.getExperiments(), Arrays.asList(Experiments.getExperiments().split(",")).contains("29_2"));
        assertTrue(FlipboardManager.instance.sharedPreferences.getString("experiments_from_server", "").contains("\"29\""));
    }
}
