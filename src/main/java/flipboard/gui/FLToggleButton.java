/*
 * Toggle button with empty on and off text that, once attached inside a View parent, hands its
 * look and its clicks to that parent. In a posted UI-thread runnable it moves its background to
 * the parent and stops being clickable or focusable itself. It then pads the parent and makes a
 * tap on the parent call performClick on the button.
 */
package flipboard.gui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ToggleButton;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

/**
 * Toggle button without on/off text.
 */
public class FLToggleButton extends ToggleButton {
    public FLToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FLToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both states use empty text, so only the background shows the state.
        setTextOn("");
        setTextOff("");
    }

    @Override
    protected void onAttachedToWindow() {
        ViewParent parent = getParent();
        if (View.class.isInstance(parent)) {
            final View parentFinal = (View) parent;
            final int padPx = getResources().getDimensionPixelSize(R.dimen.grid_unit_quarter);
            // Posted rather than run inline, so the change happens after this attach call returns;
            // padPx is read once, before posting.
            FlipboardManager.instance.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                if (getBackground() == null) {
                    // Moved to the parent on an earlier attach; keep the parent's background.
                } else if (Build.VERSION.SDK_INT >= 16) {
                    // setBackground exists from API 16 on; older versions take
                    // setBackgroundDrawable.
                    parentFinal.setBackground(getBackground());
                } else {
                    parentFinal.setBackgroundDrawable(getBackground());
                }
                setBackgroundDrawable(null);
                setClickable(false);
                setFocusable(false);

                int paddingTop = parentFinal.getPaddingTop();
                int paddingRight = parentFinal.getPaddingRight();
                int paddingBottom = parentFinal.getPaddingBottom();
                int paddingLeft = parentFinal.getPaddingLeft();
                // Only zero sides get the quarter grid unit: a parent with top 0 and left 12 ends
                // up with top padPx and left 12.
                paddingTop = (paddingTop == 0) ? padPx : paddingTop;
                paddingRight = (paddingRight == 0) ? padPx : paddingRight;
                paddingBottom = (paddingBottom == 0) ? padPx : paddingBottom;
                paddingLeft = (paddingLeft == 0) ? padPx : paddingLeft;
                parentFinal.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

                // Each attach sets a new listener on the parent, replacing any earlier one.
                parentFinal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performClick();
                    }
                });
                }
            });
        }
    }
}
