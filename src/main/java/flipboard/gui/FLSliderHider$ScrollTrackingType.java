/*
 * A plain two-value choice, read from each slider's final trackingType field.
 */
package flipboard.gui;

/**
 * How a slider follows scrolling: with the list's offset, or with each scroll's change (so it
 * comes back as soon as the list scrolls back).
 */
public enum FLSliderHider$ScrollTrackingType {
    LINEAR, DIFFERENTIAL
}
