/*
 * Assigns a user to group 1, 2 or 3 of a client test from the new-user flag, a group-C fraction
 * and a PseudoRandom check on the user's affinity. Only assignments reached through the
 * PseudoRandom path are recorded with Experiments.
 */
package flipboard.abtest.testcase;

import flipboard.abtest.Experiments;
import flipboard.abtest.PseudoRandom;
import flipboard.service.FlipboardManager;
import flipboard.util.JavaUtil;

public class ABTestCases {
    public static int assignTestGroup(int testID, float groupCForNewUser) {
        boolean isNewUser = FlipboardManager.instance.isNewUser;
        int groupID = isNewUser ? 2 : 1;
        if (isNewUser) {
            return groupID;
        }
        float groupCPercentage = JavaUtil.clamp(groupCForNewUser, 0.0f, 1.0f);
        if (groupCPercentage == 0.0f) {
            return groupID;
        }
        if (groupCPercentage == 1.0f) {
            return 2;
        }
        String affinity = FlipboardManager.instance.affinity;
        // With 0.25, cLowerBound is 25 and aLowerBound is 76, so slots 76..100 give group 2. Since
        // 25 <= 50, slots 51..75 give group 3 and the rest give group 1. Above 0.5, group 3 is
        // never chosen.
        int cLowerBound = Math.round(100.0f * groupCPercentage);
        int aLowerBound = (100 - cLowerBound) + 1;
        if (PseudoRandom.isInRange(testID, affinity, 100, aLowerBound, 100)) {
            groupID = 2;
        } else {
            groupID = 1;
        }
        if (groupID == 1 && cLowerBound <= 50) {
            int bLowerBound = (100 - (cLowerBound * 2)) + 1;
            int bUpperBound = aLowerBound - 1;
            if (PseudoRandom.isInRange(testID, affinity, 100, bLowerBound, bUpperBound)) {
                groupID = 3;
            }
        }
        Experiments.recordClientExperiment(Integer.valueOf(testID), Integer.valueOf(groupID));
        return groupID;
    }
}
