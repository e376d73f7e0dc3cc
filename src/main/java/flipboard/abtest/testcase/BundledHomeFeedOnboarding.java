/*
 * Uses test 76 to decide whether a new user is taken straight into the home feed. The user only
 * enters the test once a recommendations intent has arrived and the first-session URLs are loaded.
 * The "in_home_feed_first_launch" preference accessors re-run this decision on every call, so each
 * call can record the experiment again.
 */
package flipboard.abtest.testcase;

import flipboard.abtest.Experiments;
import flipboard.abtest.PseudoRandom;
import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;
import flipboard.util.SharedAndroidUtil;

public class BundledHomeFeedOnboarding {
    public static boolean shouldTakeNewUserIntoHomeFeed() {
        FlipboardManager manager = FlipboardManager.instance;
        boolean intentReceivedForRecommendations = SharedAndroidUtil.hasReceivedRecommendationsIntent(manager.appContext);
        boolean firstSessionUrlsLoaded = FlipboardApplication.instance.areFirstSessionUrlsLoaded();
        TestGroup testGroup = null;
        if (intentReceivedForRecommendations && firstSessionUrlsLoaded) {
            String affinity = manager.affinity;
            // Groups are tried in declaration order, and the first whose range contains the user
            // wins. Slots 61..100 match no group and yield false.
            for (TestGroup g : TestGroup.values()) {
                if (PseudoRandom.isInRange(76, affinity, 100, g.lowerBound, g.upperBound)) {
                    Experiments.recordClientExperiment(Integer.valueOf(76), Integer.valueOf(g.groupId));
                    testGroup = g;
                    break;
                }
            }
        }
        if (testGroup != null) {
            return testGroup.takeNewUserIntoHomeFeed;
        }
        return false;
    }

    /**
     * Clears the flag only for users whose group takes them into the home feed; others are left
     * untouched.
     */
    public static void clearFirstLaunch() {
        if (shouldTakeNewUserIntoHomeFeed()) {
            FlipboardManager.instance.sharedPreferences.edit().putBoolean("in_home_feed_first_launch", false).apply();
        }
    }

    public static void setInHomeFeedFirstLaunch(Boolean value) {
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("in_home_feed_first_launch", value).apply();
    }

    /**
     * True only when the current group says to take the user into the home feed and the flag was
     * set to true earlier.
     */
    public static boolean isInHomeFeedFirstLaunch() {
        return shouldTakeNewUserIntoHomeFeed() && FlipboardManager.instance.sharedPreferences.getBoolean("in_home_feed_first_launch", false);
    }

    public enum TestGroup {
        CONTROL_1(1, 10, 1, false),
        TREATMENT_1(11, 35, 2, true),
        TREATMENT_2(36, 60, 3, true);

        public final boolean takeNewUserIntoHomeFeed;
        public final int upperBound;
        public final int lowerBound;
        public final int groupId;

        /**
         * Constructor argument order (lower, upper, groupId, flag) differs from the field
         * declaration order.
         */
        TestGroup(int lowerBound, int upperBound, int groupId, boolean takeNewUserIntoHomeFeed) {
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.groupId = groupId;
            this.takeNewUserIntoHomeFeed = takeNewUserIntoHomeFeed;
        }
    }
}
