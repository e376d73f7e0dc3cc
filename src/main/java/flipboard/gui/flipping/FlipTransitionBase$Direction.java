/*
 * Passed to flipTo to choose the side from which the incoming page turns in.
 */
package flipboard.gui.flipping;

/**
 * The way a flip turns: NEXT to a later page, PREVIOUS to an earlier one.
 */
public enum FlipTransitionBase$Direction {
    NEXT,
    PREVIOUS
}
