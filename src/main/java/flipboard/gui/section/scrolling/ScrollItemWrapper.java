/*
 * Frames one scrolling item, a child that must implement PhoneItemView, and caps its height from
 * the screen height minus this frame's padding. onFinishInflate injects the child, checks its type
 * and applies a first cap. applyPadding picks a padding style, and that style changes how
 * updateMaxHeight computes the cap. A preference can lay a large position number over the item.
 */
package flipboard.gui.section.scrolling;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

public class ScrollItemWrapper extends FrameLayout {

    public View wrappedItem;

    /**
     * Screen height read from the activity at construction; the context must be an Activity or the
     * cast throws ClassCastException.
     */
    public int screenHeight;
    /**
     * Padding style last passed to applyPadding; style 0 makes updateMaxHeight subtract the bottom
     * padding once more.
     */
    public int paddingStyle = 0;
    private TextView positionLabel;

    public ScrollItemWrapper(Context context) {
        super(context);
        setScreenHeight(context);
    }

    public ScrollItemWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScreenHeight(context);
    }

    public ScrollItemWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScreenHeight(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        // The cast in setMaxHeight relies on this check, so a child of the wrong type fails at
        // inflation rather than later.
        if (!(wrappedItem instanceof PhoneItemView)) {
            throw new RuntimeException("wrapped item must implement PhoneItemView!");
        }
        updateMaxHeight(0);

        // The label is added last, so it is drawn over the wrapped item.
        if(FlipboardManager.instance.sharedPreferences.getBoolean("enable_scrolling_item_position", false)){
            positionLabel = new TextView(getContext());
            positionLabel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            positionLabel.setGravity(Gravity.CENTER);
            positionLabel.setBackgroundColor(getResources().getColor(R.color.fl_gray_2));
            positionLabel.setTextColor(getResources().getColor(R.color.white));
            positionLabel.setTextSize(64);
            addView(positionLabel);
        }
    }

    private void setScreenHeight(Context context) {
        screenHeight = AndroidUtil.getScreenHeight((Activity) context);

    }

    public final void updateMaxHeight(int paddingTop) {
        // Example: screen 1,920, top and bottom padding 20 and paddingTop 0 give 1,880; style 0
        // then subtracts 20 more for a cap of 1,860.
        int adjustedHeight = screenHeight - getPaddingTop() - getPaddingBottom() + paddingTop;
        setMaxHeight(paddingStyle == 0 ? adjustedHeight - getPaddingBottom() : adjustedHeight);
    }


    public void setMaxHeight(int maxHeight) {
        ((PhoneItemView) wrappedItem).setMaxHeight(maxHeight);

    }

    /* Applies the padding of the given style */
    public final void applyPadding(int padding, int style) {
        paddingStyle = style;
        // Any other style value only records paddingStyle and leaves the padding unchanged.
        switch(style) {
        case 0:
            setPadding(padding, padding / 2, padding, padding / 2);
            break;
        case 1:
            setPadding(0, 0, 0, 0);
            break;
        case 2:
            setBackgroundResource(R.color.scrolling_border);
            setPadding(0, padding / 2, 0, padding / 2);
            break;
        }
    }

    public void setPaddingTop(int paddingTop) {
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    public void setItemPosition(int itemPosition) {
        // No effect unless the position label was created in onFinishInflate.
        if(positionLabel!=null) {
            positionLabel.setText(Integer.toString(itemPosition));
        }
    }

    public View getWrappedItem(){
        return wrappedItem;
    }
}
