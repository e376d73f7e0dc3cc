/*
 * Gives every button, whichever constructor built it, the app's paint setup and its "normal"
 * typeface, through one init step that runs after the superclass constructor.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

/**
 * A button whose label uses the app's typeface.
 */
public class FLButton extends Button {
    public FLButton(Context context) {
        super(context);
        init();
    }

    public FLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FLButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The paint is set up before the typeface is applied, and FlipboardManager.instance must
        // already exist when a button is built.
        AndroidUtil.configurePaint(getPaint());
        setTypeface(FlipboardManager.instance.getTypeface("normal"));
    }
}
