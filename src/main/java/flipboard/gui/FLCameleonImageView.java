/*
 * Tints the image with the colour that its colour state list gives for the view's current drawable
 * state. setDefaultColor loads the list, and every later state change picks the matching colour
 * again.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that recolours its image with a colour state list, so one icon follows the
 * view's state (pressed, selected ...).
 */
public class FLCameleonImageView extends ImageView {
    private ColorStateList colors;

    public FLCameleonImageView(Context context) {
        super(context);
    }

    public FLCameleonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the colour state list (a resource id) the image is tinted with. */
    public void setDefaultColor(int colorResId) {
        colors = getResources().getColorStateList(colorResId);
        updateColor();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateColor();
    }

    private void updateColor() {
        // Until setDefaultColor is called there is no list, so the image keeps its own colours.
        if (colors != null) {
            // SRC_IN keeps the image's alpha shape and replaces its colour. A state the list does
            // not name falls back to the list's default colour.
            setColorFilter(colors.getColorForState(getDrawableState(), colors.getDefaultColor()), PorterDuff.Mode.SRC_IN);
        }
    }
}
