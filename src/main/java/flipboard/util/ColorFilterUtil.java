/*
 * Builds Porter-Duff SRC_ATOP tint filters, which keep an image's alpha but replace its colors. It
 * also keeps one shared gray instance.
 */
package flipboard.util;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Color filters that tint icons.
 */
public class ColorFilterUtil {
    /**
     * Built once at class load and shared by every getFilter caller.
     */
    private static final ColorFilter grayFilter = createColorFilter(Color.GRAY);

    /** Paints the icon's shape in the given color. */
    public static ColorFilter createColorFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /** The gray tint of inactive icons. */
    public static ColorFilter getFilter() {
        return grayFilter;
    }
}
