/*
 * Gives each group inclusive bucket bounds, a group number and whether that group sees the topic
 * picker. The two ranges, 1..10 and 11..20, do not overlap.
 */
package flipboard.abtest.testcase;

/**
 * The groups of test 67 by affinity bucket (of 100); buckets outside them take no part.
 */
public enum SplashScreenTest$TestGroup {
    CONTROL_1(1, 10, 1, true),
    TREATMENT_1(11, 20, 2, false);

    public final int lowerBound;
    public final int upperBound;
    public final int groupId;
    public final boolean showTopicPicker;

    SplashScreenTest$TestGroup(int lowerBound, int upperBound, int groupId, boolean showTopicPicker) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.groupId = groupId;
        this.showTopicPicker = showTopicPicker;
    }
}
