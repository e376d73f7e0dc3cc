/*
 * Each slider fixes its tracking type at construction; subclasses decide what a position means for
 * them.
 */
package flipboard.gui;

/**
 * Something an {@link FLSliderHider} moves: told its position as a fraction of the hiding range,
 * 0 fully shown and 1 fully hidden.
 */
public abstract class FLSliderHider$Slider {
    /**
     * Final, so a slider cannot switch between linear and differential tracking later.
     */
    public final FLSliderHider$ScrollTrackingType trackingType;

    public FLSliderHider$Slider(FLSliderHider$ScrollTrackingType trackingType) {
        this.trackingType = trackingType;
    }

    public abstract void setPosition(float position);
}
