/*
 * Carries the wish to disable or re-enable the swipe-back gesture of the receiving screen.
 */
package flipboard.activities;

/**
 * Event for GenericFragmentActivity: turns its swipe-back gesture off (disabled) or on again.
 */
public class ToggleSwipeBackGestureEvent {
    public final boolean disabled;

    public ToggleSwipeBackGestureEvent(boolean disabled) {
        this.disabled = disabled;
    }
}
