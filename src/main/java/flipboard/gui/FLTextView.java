/*
 * Text view whose typeface comes from FlipboardManager. The context-only constructor uses the
 * default typeface, while the attribute constructors pick a named style from the FLTextView
 * styleable or, failing that, from the platform textStyle attribute. Each constructor also passes
 * the paint to AndroidUtil.configurePaint.
 */
package flipboard.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

/**
 * Shows a label that is styled using Flipboard styles.
 */
public class FLTextView extends TextView implements FLTextIntf {
    @TargetApi(14)
    public FLTextView(Context context) {
        // Null attributes are passed, so no style lookup happens here; the default typeface is set
        // after the paint is configured.
        super(context, null);
        AndroidUtil.configurePaint(getPaint());

        this.setTypeface(FlipboardManager.instance.defaultTypeface);
    }

    @TargetApi(14)
    public FLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(attrs);
        AndroidUtil.configurePaint(getPaint());
    }

    @TargetApi(14)
    public FLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle(attrs);
        AndroidUtil.configurePaint(getPaint());
    }

    private void applyStyle(AttributeSet attrs) {
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.FLTextView);
        // Index 0 is the first attribute of the FLTextView styleable; the string is read before
        // recycle, after which the TypedArray must not be used.
        String style = styledAttrs.getString(0);
        styledAttrs.recycle();

        String defaultStyle = "normal";
        if (style == null && attrs != null) {
            // fall back to the platform textStyle attribute
            String platformStyle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");

            // Only the raw values 0x1 and 0x3 make the fallback bold; any other value, or no
            // attribute, keeps normal, and an explicit FLTextView style always wins over this
            // fallback.
            if (platformStyle != null && (platformStyle.equals("0x1") || platformStyle.equals("0x3"))) {
                defaultStyle = "bold";
            }
        }

        this.setTypeface(FlipboardManager.instance.getTypeface((style != null ? style : defaultStyle)));
    }

    public int getTextColor() {
        return getCurrentTextColor();
    }

    // FLTextIntf
    @Override
    public final void setTextSizeForUnit(int unit, int size) {
        // The int size is widened to float for TextView.setTextSize.
        super.setTextSize(unit, size);
    }
}
