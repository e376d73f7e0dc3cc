/*
 * Uses test 67 to decide whether to show the topic picker. It records the first group whose range
 * contains the user's affinity slot and returns that group's showTopicPicker. Without an affinity,
 * or when no group matches, it shows the picker.
 */
package flipboard.abtest.testcase;

import flipboard.abtest.Experiments;
import flipboard.abtest.PseudoRandom;
import flipboard.service.FlipboardManager;

public class SplashScreenTest {
    public static boolean shouldShowTopicPicker() {
        FlipboardManager manager = FlipboardManager.instance;
        SplashScreenTest$TestGroup selectedTestGroup = null;
        if (manager.affinity != null) {
            String affinity = manager.affinity;
            for (SplashScreenTest$TestGroup g : SplashScreenTest$TestGroup.values()) {
                if (PseudoRandom.isInRange(67, affinity, 100, g.lowerBound, g.upperBound)) {
                    Experiments.recordClientExperiment(Integer.valueOf(67), Integer.valueOf(g.groupId));
                    selectedTestGroup = g;
                    break;
                }
            }
        }
        if (selectedTestGroup != null) {
            return selectedTestGroup.showTopicPicker;
        }
        return true;
    }
}
