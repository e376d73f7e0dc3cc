/*
 * One callback per scroll, carrying a snapshot of the list's visible rows.
 */
package flipboard.gui;

/**
 * A view that moves as a list scrolls.
 */
public interface FLSliderHider$SliderView {
    void onListViewScroll(FLSliderHider$OnListViewScrollEvent event);
}
