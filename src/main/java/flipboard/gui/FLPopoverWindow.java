/*
 * A popup that takes focus and accepts touches outside its bounds; both are set once, in its only
 * constructor.
 */
package flipboard.gui;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * A popup that floats over the screen (a menu beside the view that opened it).
 */
public class FLPopoverWindow extends PopupWindow {
    public FLPopoverWindow(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
