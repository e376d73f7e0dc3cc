/*
 * A plain RelativeLayout subclass whose three usual view constructors pass straight to the
 * superclass. It adds no behaviour of its own, so it and its subclasses can be built in code or
 * inflated from XML.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The relative layout the app's own composite views build on.
 */
public class FLRelativeLayout extends RelativeLayout {
    public FLRelativeLayout(Context context) {
        super(context);
    }

    public FLRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
