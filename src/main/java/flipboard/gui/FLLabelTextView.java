/*
 * Extends FLTextView to show a single line with an ellipsis at the end. This is applied after the
 * superclass constructor in every constructor, so whatever FLTextView sets up stays, and only the
 * line count and truncation are forced.
 */
package flipboard.gui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A one-line label in the app's type styles, cut with an ellipsis when it does not fit.
 */
public class FLLabelTextView extends FLTextView {
    public FLLabelTextView(Context context) {
        super(context);
        init();
    }

    public FLLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FLLabelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
