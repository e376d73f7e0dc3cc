/*
 * Forwards each fractional position to its hider's notifyPositionChanged rather than using it;
 * subclasses implement onPositionChanged for pixel values.
 */
package flipboard.gui;

/**
 * A slider that is told its position in pixels: where the sliders stand within the range that
 * {@link FLSliderHider#setOffset} set, 0 at the top.
 */
public abstract class FLSliderHider$OnPositionChangedListener extends FLSliderHider$Slider {
    /**
     * Must be set before setPosition is first called, or the forward throws a
     * NullPointerException; nothing here assigns it.
     */
    FLSliderHider hider;

    public FLSliderHider$OnPositionChangedListener(FLSliderHider$ScrollTrackingType trackingType) {
        super(trackingType);
    }

    @Override
    public void setPosition(float position) {
        hider.notifyPositionChanged(this, position);
    }

    /**
     * @param maxProgressBarHeight the height of the tracked range
     * @param positionMin the offset set on the hider
     * @param positionMax the last position, fully scrolled
     * @param position where the sliders stand, from 0 to positionMax
     */
    public abstract void onPositionChanged(int maxProgressBarHeight, int positionMin, int positionMax, int position, FLSliderHider sliderHider);
}
