/*
 * Draws a row of equal-width tabs for a pager, with an indicator line that follows page scrolling.
 * setAdapter creates one text or icon view per adapter page and gives each a click listener that
 * carries its index. onPageScrolled records the left edge, width and fractional offset of the
 * current tab, tints the nearest page's icon, and asks for a redraw. onDraw then paints the
 * indicator, a full-width underline and optional dividers. Styling comes from attributes read in
 * the two-argument constructor. setAdapter must run before any scroll or draw callback, because
 * both read tabViews and adapter.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.service.FlipboardManager;
import flipboard.util.ColorFilterUtil;

import java.util.ArrayList;
import java.util.List;

public class TabStripStatic extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Kept after construction because setAdapter and onDraw read further attributes from it later.
     */
    TypedArray styledAttrs;
    /**
     * How many pixels the indicator has slid past selectedLeft: the tab width times the scroll
     * fraction.
     */
    private int selectedOffset;
    private int lineInset;
    /**
     * Starts at -1, so the first scroll callback selects a tab without deselecting an earlier one.
     */
    private int currentPage = -1;
    private int selectedLeft;
    private int selectedWidth;
    private Paint indicatorPaint;
    private Paint underlinePaint;
    private Paint dividerPaint;
    private float dividerMargin;
    TabStripStatic$ImageFragmentPagerAdapter adapter;
    ViewPager viewPager;
    List<View> tabViews;
    /**
     * Default colours, which best() replaces with styled colours when the attributes supply them.
     */
    int unselectedColor = getResources().getColor(R.color.light_gray2);
    int selectedColor = getResources().getColor(R.color.accent_blue);

    public TabStripStatic(Context context) {
        super(context);
    }

    public TabStripStatic(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        // LinearLayout skips onDraw by default. Clearing that flag lets the indicator, underline
        // and dividers be painted.
        setWillNotDraw(false);

        styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TabStripStatic);
        best();
    }

    private void best() {
        indicatorPaint = new Paint();
        // Sizes here are dp values scaled by density. For example, 5 dp becomes a 10 px stroke at
        // density 2.
        indicatorPaint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
        selectedColor = styledAttrs.getColor(0, selectedColor);
        indicatorPaint.setColor(selectedColor);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        lineInset = getResources().getDimensionPixelSize(R.dimen.tab_strip_indicator_margin_horizontal);
        underlinePaint = new Paint();
        // The underline stroke comes from an attribute, falling back to 1 dp.
        underlinePaint.setStrokeWidth(styledAttrs.getDimension(3, getResources().getDisplayMetrics().density));
        unselectedColor = styledAttrs.getColor(1, unselectedColor);
        underlinePaint.setColor(unselectedColor);
        underlinePaint.setStyle(Paint.Style.STROKE);
        // When dividers are off, dividerPaint stays null and onDraw skips them.
        boolean showDividers = styledAttrs.getBoolean(2, true);
        if (showDividers) {
            dividerPaint = new Paint();
            dividerPaint.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
            dividerMargin = 8 * getResources().getDisplayMetrics().density;
            dividerPaint.setColor(Color.GRAY);
            dividerPaint.setStyle(Paint.Style.STROKE);
        }
    }

    public TabStripStatic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setAdapter(TabStripStatic$ImageFragmentPagerAdapter adapter, ViewPager pager) {
        this.adapter = adapter;
        this.viewPager = pager;
        removeAllViews();
        this.tabViews = new ArrayList<View>();
        int itemCount = adapter.getCount();
        int textSize = getContext().getResources().getDimensionPixelSize(R.dimen.tab_strip_text_size);
        // With more than two tabs, the smaller text size is used.
        if (itemCount > 2) {
            textSize = getContext().getResources().getDimensionPixelSize(R.dimen.tab_strip_text_size_small);
        }
        for (int i = 0; i < itemCount; i++) {
            View view = getTabView(adapter, i, textSize);
            int bottomLinePadding = styledAttrs.getDimensionPixelOffset(4, 0);
            view.setPadding(0, 0, 0, bottomLinePadding);
            view.setOnClickListener(new TabStripStatic$1(this, i));
            tabViews.add(view);
            // Width 0 with weight 1 splits the strip evenly between tabs, whatever their content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            addView(view, params);
        }
    }

    private View getTabView(TabStripStatic$ImageFragmentPagerAdapter adapter, int position, int textSize) {
        View view;
        // An icon id of 0 means no icon, so the page title is shown as centred text instead.
        if (adapter.getPageIconResId(position) == 0) {
            CharSequence tabTitle = adapter.getPageTitle(position);
            FLTextView textView = new FLTextView(this.getContext());
            textView.setTypeface(FlipboardManager.instance.defaultTypeface);
            textView.setGravity(Gravity.CENTER);
            textView.setText(tabTitle);

            view = textView;
            textView.setTextSizeForUnit(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(adapter.getPageIconResId(position));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            view = imageView;
        }
        return view;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: at position 1 with offset 0.25 and 200 px tabs starting at 200, selectedLeft is
        // 200, selectedOffset is 50, and the rounded page is (int) 1.75 = 1. At offset 0.6 it
        // becomes (int) 2.1 = 2, so the highlight moves once the pager passes halfway.
        View tabView = tabViews.get(position);
        selectedLeft = tabView.getLeft();
        selectedWidth = tabView.getWidth();
        selectedOffset = (int) (tabViews.get(position).getWidth() * positionOffset);
        invalidate();
        int roundedPageIndex = (int) (position + positionOffset + 0.5f);
        if (roundedPageIndex != currentPage) {
            if (currentPage != -1) {
                setTabSelected(currentPage, false);
            }
            setTabSelected(roundedPageIndex, true);
            currentPage = roundedPageIndex;
        }
    }

    private void setTabSelected(int index, boolean selected) {
        // The guards ignore calls before setAdapter and indices past the last tab. Only icon tabs
        // are tinted; text tabs keep their look.
        if (tabViews != null && index < tabViews.size()) {
            View tabView = tabViews.get(index);
            if (tabView instanceof ImageView) {
                int color = selected ? selectedColor : unselectedColor;
                ((ImageView) tabView).setColorFilter(ColorFilterUtil.createColorFilter(color));
            }
        }
    }

    @Override
    public final void onPageSelected(int i) {

    }

    @Override
    public final void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is subtracted so the thick line sits fully inside the bottom edge.
        float bottom = getHeight() - indicatorPaint.getStrokeWidth() / 2;
        // A styled inset takes precedence over the dimension resource. The inset shortens the
        // indicator at both ends.
        float lineInset = styledAttrs.getDimension(5, this.lineInset);

        // A single tab gets no indicator, only the underline.
        if (adapter.getCount() > 1) {
            canvas.drawLine(selectedLeft + selectedOffset + lineInset, bottom, selectedLeft + selectedWidth + selectedOffset - lineInset, bottom, indicatorPaint);
        }

        float underlineBottom = getHeight() - underlinePaint.getStrokeWidth() / 2;
        canvas.drawLine(0, underlineBottom, getWidth(), underlineBottom, underlinePaint);

        if (dividerPaint != null) {
            int tabCount = tabViews.size();
            // A divider is drawn at the right edge of every tab except the last, inset from top
            // and bottom by dividerMargin.
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabViews.get(i);
                int dividerX = tab.getRight();
                canvas.drawLine(dividerX, dividerMargin, dividerX, getHeight() - dividerMargin, dividerPaint);
            }
        }
    }
}
