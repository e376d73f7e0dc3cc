/*
 * An EditText that applies a typeface looked up through FlipboardManager and can show a clear icon
 * as its right compound drawable. When the XML enables it, the icon appears only while the field
 * has text, and touching it blanks the field. A TextWatcher and a touch listener both call back
 * into refreshClearButton and updateClearIcon to keep the icon in step with the text. A separate
 * listener is told when the back key is released before the input method handles it.
 */
package flipboard.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

public class FLEditText extends EditText implements View.OnTouchListener, FLTextIntf {
    private Drawable clearDrawable;
    private Drawable clearPressedDrawable;
    /**
     * Gap between the text and the clear icon, 11 dp in pixels; onTouch also adds it to the icon
     * height when sizing the vertical hit band.
     */
    final int drawablePadding = AndroidUtil.dpToPx(11.0f, getContext());
    private FLEditText$OnKeyBoardCloseListener keyBoardCloseListener;
    /**
     * Read from FLEditText styleable index 0, default false; while false, refreshClearButton never
     * adds the icon and onTouch ignores it.
     */
    private boolean clearEnabled;

    @TargetApi(14)
    public FLEditText(Context context) {
        super(context, null);
        init(context, null);
    }

    @TargetApi(14)
    public FLEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    @TargetApi(14)
    public FLEditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet);
    }

    public void setKeyBoardCloseListener(FLEditText$OnKeyBoardCloseListener onKeyBoardCloseListener) {
        this.keyBoardCloseListener = onKeyBoardCloseListener;
    }

    private void init(Context context, AttributeSet attributeSet) {
        AndroidUtil.configurePaint(getPaint());
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.FLTextView);
            // A typeface name from the FLTextView styleable wins; otherwise android:textStyle is
            // checked, where the raw values "0x1" (bold) and "0x3" (bold|italic) both select
            // "bold".
            String string = obtainStyledAttributes.getString(0);
            if (string == null) {
                string = "normal";
                if (attributeSet != null) {
                    String attributeValue = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
                    if (attributeValue != null && (attributeValue.equals("0x1") || attributeValue.equals("0x3"))) {
                        string = "bold";
                    }
                }
            }
            setTypeface(FlipboardManager.instance.getTypeface(string));
            obtainStyledAttributes.recycle();
            TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(attributeSet, R.styleable.FLEditText);
            this.clearEnabled = obtainStyledAttributes2.getBoolean(0, false);
            obtainStyledAttributes2.recycle();
        }
        // Each edit re-evaluates the clear icon, including the setText("") issued from onTouch.
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                FLEditText.this.refreshClearButton();
            }
        });

        setOnTouchListener(this);
        // Sets the icon state for whatever text the view starts with.
        refreshClearButton();
    }

    public int getTextColor() {
        return getCurrentTextColor();
    }

    @Override
    public final void setTextSizeForUnit(int unit, int size) {
        // The value is converted to pixels first; for example, unit COMPLEX_UNIT_DIP, size 14 and
        // density 2.0 give 28 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(unit, size, getContext().getResources().getDisplayMetrics()));
    }

    /**
     * Loads both icons once and gives them square bounds from the normal icon's intrinsic height.
     * It then swaps only the right compound drawable, keeping the left, top and bottom ones.
     */
    private void updateClearIcon(boolean pressed) {
        if (this.clearDrawable == null) {
            this.clearDrawable = getResources().getDrawable(R.drawable.edit_clear);
            int intrinsicHeight = this.clearDrawable.getIntrinsicHeight();
            this.clearDrawable.setBounds(0, 0, intrinsicHeight, intrinsicHeight);
            this.clearPressedDrawable = getResources().getDrawable(R.drawable.edit_clear_pressed);
            this.clearPressedDrawable.setBounds(0, 0, intrinsicHeight, intrinsicHeight);
        }
        setCompoundDrawablePadding(this.drawablePadding);
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], pressed ? this.clearPressedDrawable : this.clearDrawable, getCompoundDrawables()[3]);
    }

    final void refreshClearButton() {
        if (this.clearEnabled) {
            // Empty text removes the right drawable; any text puts back the unpressed icon.
            if (getText().toString().equals("")) {
                setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
            } else {
                updateClearIcon(false);
            }
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        // Fires on the back key's ACTION_UP, then still passes the event on, so normal back
        // handling is unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && this.keyBoardCloseListener != null) {
            this.keyBoardCloseListener.onKeyBoardClose();
        }
        return super.onKeyPreIme(keyCode, keyEvent);
    }

    /**
     * The hit test needs clearDrawable, which is only set after updateClearIcon has run once. For
     * height 100, icon 40 and padding 22, y must lie strictly between 19 and 81 after integer
     * division. Returning false lets EditText's own touch handling run as well.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A touch on the clear icon shows it pressed on down and clears the text otherwise
        if (this.clearEnabled && this.clearDrawable != null && getCompoundDrawables()[2] != null && motionEvent.getX() > getWidth() - getPaddingRight() - this.clearDrawable.getIntrinsicWidth() && motionEvent.getY() > (getHeight() - this.clearDrawable.getIntrinsicHeight() - this.drawablePadding) / 2 && motionEvent.getY() < (getHeight() + this.clearDrawable.getIntrinsicHeight() + this.drawablePadding) / 2) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                updateClearIcon(true);
            } else {
                // Any non-down action inside the area, such as a move, up or cancel, clears the
                // text; the TextWatcher then removes the icon because the text is empty.
                setText("");
            }
        }
        return false;
    }
}
