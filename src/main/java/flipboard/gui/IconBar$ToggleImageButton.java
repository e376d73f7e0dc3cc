/*
 * Each tap flips the button's own flag, swaps between the two image URLs, and keeps its bar's
 * selected count and observer in step. The constructor shows the starting state but does not add a
 * button created selected to the bar's count.
 */
package flipboard.gui;

import android.content.Context;
import android.view.View;

/**
 * An icon of an {@link IconBar} that a tap selects or deselects: in colour when selected, in
 * grey when not.
 */
public class IconBar$ToggleImageButton extends FLImageView implements View.OnClickListener {
    final IconBar bar;
    final String serviceId;
    final String imageUrl;
    final String grayImageUrl;
    boolean selected;

    /** The last parameter is unused. */
    public IconBar$ToggleImageButton(IconBar bar, Context context, String serviceId, boolean selected, String imageUrl, String grayImageUrl, byte unused) {
        super(context);
        this.bar = bar;
        this.serviceId = serviceId;
        this.selected = selected;
        this.imageUrl = imageUrl;
        this.grayImageUrl = grayImageUrl;
        setAlign(FLImageView$Align.FIT);
        setContentDescription(serviceId);
        setOnClickListener(this);
        showState();
    }

    private void showState() {
        setImage(selected ? imageUrl : grayImageUrl);
        // Also sets the View selected state, so state-dependent drawables follow the flag.
        setSelected(selected);
    }

    @Override
    public void onClick(View view) {
        selected = !selected;
        showState();
        if (selected) {
            bar.numSelectedIcons++;
            if (bar.observer != null) {
                bar.observer.onSelected(serviceId);
            }
        } else {
            bar.numSelectedIcons--;
            if (bar.observer != null) {
                // The count is passed after the decrement: with two icons selected, turning one
                // off reports 1.
                bar.observer.onDeselected(serviceId, bar.numSelectedIcons);
            }
        }
    }
}
