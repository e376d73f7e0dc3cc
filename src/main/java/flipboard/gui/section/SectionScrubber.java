/*
 * A horizontal page scrubber: a seek bar between optional start and end labels, with a leading
 * view on the left, a busy indicator and a trailing logo view on the right. Pages map to seek bar
 * progress on a fixed 0 to 10000 scale, in both directions. setPosition moves the bar from code,
 * and user drags are turned back into page indices and reported to the ScrubberListener only when
 * the page changes. onFinishInflate must find every child by id before measuring. onMeasure widens
 * the seek bar with pageCount up to the free space, and onLayout places the children left to
 * right, each centred vertically.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import flipboard.app.R;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLLabelTextView;
import flipboard.service.FlipboardManager;
import flipboard.service.audio.FLAudioManager;
import flipboard.util.AndroidUtil;

public class SectionScrubber extends ViewGroup implements SeekBar.OnSeekBarChangeListener {

    Paint paint = new Paint();
    public FLLabelTextView startLabel;
    public FLLabelTextView endLabel;
    public SeekBar seekBar;
    public View leadingView;
    public View trailingView;
    /**
     * Drives both the seek bar's preferred width in onMeasure and the page to progress mapping.
     */
    int pageCount = 5;

    private SectionScrubber.ScrubberListener scrubberListener;
    private FLBusyView busyView;
    public int currentPage;
    /**
     * Recomputed on every onMeasure and read back through getMeasuredChildHeight.
     */
    private int childHeight; // highest element in scrubber

    public SectionScrubber(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public SectionScrubber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public SectionScrubber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        startLabel = (FLLabelTextView) findViewById(R.id.scrubber_start_label);
        endLabel = (FLLabelTextView) findViewById(R.id.scrubber_end_label);
        seekBar = (SeekBar) findViewById(R.id.scrubber_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        // A fixed 0 to 10000 range lets any pageCount map to progress values without changing the
        // bar's maximum.
        seekBar.setMax(10000);
        busyView = (FLBusyView) findViewById(R.id.scrubber_busy);

        trailingView = findViewById(R.id.scrubber_trailing);
        leadingView = findViewById(R.id.scrubber_leading);
    }

    /**
     * Only the start label's visibility is checked; both labels are hidden together.
     */
    public final void hideLabels() {
        if (startLabel.getVisibility() != View.GONE) {
            startLabel.setVisibility(View.GONE);
            endLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        this.childHeight = 0;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int childWidth = 0;

        if (startLabel.getVisibility() != View.GONE) {
            startLabel.measure(childWidthSpec, childWidthSpec);
            endLabel.measure(childWidthSpec, childWidthSpec);
        }
        if (trailingView.getVisibility() != View.GONE) {
            trailingView.measure(childWidthSpec, childWidthSpec);
        }
        childWidth += trailingView.getMeasuredWidth();
        int buttonWidthSpec = MeasureSpec.makeMeasureSpec(trailingView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        busyView.measure(buttonWidthSpec, buttonWidthSpec);
        childWidth += busyView.getMeasuredWidth();
        leadingView.measure(childWidthSpec, childWidthSpec);

        this.childHeight = Math.max(this.childHeight, busyView.getMeasuredHeight());
        this.childHeight = Math.max(this.childHeight, trailingView.getMeasuredHeight());
        this.childHeight = Math.max(this.childHeight, leadingView.getMeasuredHeight());
        this.childHeight = Math.max(this.childHeight, endLabel.getMeasuredHeight());

        int usedSpace = childWidth + getResources().getDimensionPixelSize(R.dimen.page_holder_border) * 2;
        int remainingWidth = width - startLabel.getMeasuredWidth() - endLabel.getMeasuredWidth()
                - usedSpace * 2
                - getResources().getDimensionPixelSize(R.dimen.scrubber_label_gap);

        // The seek bar's height is exactly its layout-params height, which also counts toward
        // childHeight.
        int seekBarHeightSpec = MeasureSpec.makeMeasureSpec(seekBar.getLayoutParams().height, MeasureSpec.EXACTLY);
        this.childHeight = Math.max(this.childHeight, seekBar.getLayoutParams().height);

        // The seek bar grows with the number of pages,
        // but never takes more than the remaining space.
        Drawable progressDrawable = getResources().getDrawable(R.drawable.scrubber_progress);
        int maxSeekBarWidth = progressDrawable.getMinimumWidth() * pageCount;
        // With a drawable 20 wide and 5 pages the bar wants 100 pixels, so it gets min(100, 710) =
        // 100.
        int seekBarWidth = Math.min(maxSeekBarWidth, remainingWidth);
        int seekBarWidthSpec = MeasureSpec.makeMeasureSpec(seekBarWidth, MeasureSpec.EXACTLY);
        seekBar.measure(seekBarWidthSpec, seekBarHeightSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int left = 0;
        int height = b - t;

        // find the max item height, so we can center the shorter items on it.
        int maxItemHeight = 0;
        int n = getChildCount();
        // The tallest child sets the band that centerVertically centres every child in.
        for (int i = n - 1; i >= 0; i--) {
            View childView = getChildAt(i);
            int childHeight = childView.getMeasuredHeight();
            maxItemHeight = Math.max(childHeight, maxItemHeight);
        }

        int buttonWidth = busyView.getMeasuredWidth() + trailingView.getMeasuredWidth();
        int[] midPoints = centerVertically(leadingView, maxItemHeight, height);
        leadingView.layout(left, midPoints[0], left + leadingView.getMeasuredWidth(), midPoints[1]);

        left += buttonWidth;
        int seek_bar_width = width - buttonWidth * 2 - (startLabel.getMeasuredWidth() + seekBar.getMeasuredWidth() + endLabel.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.page_holder_border) * 2);
        left += seek_bar_width / 2;
        if (startLabel.getVisibility() != View.GONE) {
            midPoints = centerVertically(startLabel, maxItemHeight, height);
            startLabel.layout(left, midPoints[0], left + startLabel.getMeasuredWidth(), midPoints[1]);
        }
        left += startLabel.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.page_holder_border);
        midPoints = centerVertically(seekBar, maxItemHeight, height);
        seekBar.layout(left, midPoints[0], left + seekBar.getMeasuredWidth(), midPoints[1]);
        left += seekBar.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.page_holder_border);
        if (endLabel.getVisibility() != View.GONE) {
            midPoints = centerVertically(endLabel, maxItemHeight, height);
            endLabel.layout(left, midPoints[0], left + endLabel.getMeasuredWidth(), midPoints[1]);
        }
        left += endLabel.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.scrubber_label_gap);

        midPoints = centerVertically(busyView, maxItemHeight, height);
        busyView.layout(left, midPoints[0], left + busyView.getMeasuredWidth(), midPoints[1]);
        if (trailingView.getVisibility() != View.GONE) {
            midPoints = centerVertically(trailingView, maxItemHeight, height);
            trailingView.layout(width - trailingView.getMeasuredWidth(), midPoints[0], width, midPoints[1]);
        }
    }

    /**
     * Returns {top, bottom} for a child centred in a band of groupHeight at the bottom of the
     * view. With height 60, band 40 and child 20, childTop is 10, the bottom is 50 and the top is
     * 30.
     */
    private static int[] centerVertically(View childView, int groupHeight, int height) {
        int childTop = (groupHeight - childView.getMeasuredHeight()) / 2;
        int childMidpoint = height - childTop;
        return new int[]{childMidpoint - childView.getMeasuredHeight(), childMidpoint};
    }

    @Override
    public boolean isOpaque() {
        // Reports the scrubber as not opaque, so the views behind it are still drawn.
        return false;
    }

    /**
     * Acts only when the count changes: the bar's width depends on pageCount, so it needs a new
     * layout, and the current page is mapped onto the new scale.
     */
    public void setNumberOfPages(int pageCount) {
        FlipboardManager.instance.assertMainThread("SectionScrubber:setNumberOfPages");
        if (pageCount != this.pageCount) {
            this.pageCount = pageCount;
            seekBar.requestLayout();
            setPosition(currentPage);
        }
    }

    public final void setPosition(int position) {
        FlipboardManager.instance.assertMainThread("SectionScrubber:setPosition");
        // Progress is position / (pageCount - 1) * 10000, rounded; page 2 of 5 gives 0.5 and then
        // 5000. With pageCount 1, page 0 divides 0 by 0 in float, and Math.round turns the NaN
        // into 0.
        float percentage = (float) position * 1.0f / (float) (pageCount - 1);
        float seekBarPosition = percentage * seekBar.getMax();
        // Setting progress from code arrives in onProgressChanged with fromUser false, so the
        // listener is not called back here.
        seekBar.setProgress(Math.round(seekBarPosition));
        currentPage = position;
    }

    public void setLoading(boolean isLoading) {
        FlipboardManager.instance.assertMainThread("SectionScrubber:setLoading");
        // INVISIBLE rather than GONE, so the busy view keeps its measured size and its place in
        // onLayout.
        if (isLoading) {
            busyView.setVisibility(View.VISIBLE);
        } else {
            busyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only user drags are converted: page = round(progress * (pageCount - 1) / 10000), so 6300
        // with 5 pages gives 2.52 and then page 3. currentPage changes only when a listener is set
        // and the page differs.
        if (b) {
            double pagesPerStep = (double) (pageCount - 1) * 1.0d / (double) 10000;
            double seekBarPosition = pagesPerStep * i;
            int possiblePage = (int) Math.round(seekBarPosition);
            if (scrubberListener != null && possiblePage != currentPage) {
                currentPage = possiblePage;
                scrubberListener.onScrubbedToPage(currentPage);
            }
        }
    }

    public int getMeasuredChildHeight() {
        return childHeight;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Tells the listener once the drag ends, after any page changes reported during it.
        if (scrubberListener != null) {
            scrubberListener.onScrubbingStopped();
        }
    }

    public void setScrubberListener(ScrubberListener scrubberListener) {
        this.scrubberListener = scrubberListener;
    }

    /** Shows the service's logo, the trailing view, beside the seek bar. */
    public final void showServiceLogo() {
        trailingView.setVisibility(View.VISIBLE);
        requestLayout();
    }

    public final void updateAudioVisibility() {
        // INVISIBLE rather than GONE, so the leading view's slot stays laid out while audio is not
        // playing.
        if (FLAudioManager.instance != null && FLAudioManager.instance.isPlaying()) {
            AndroidUtil.setVisibility(leadingView, View.VISIBLE);
        } else {
            AndroidUtil.setVisibility(leadingView, View.INVISIBLE);
        }
    }

    interface ScrubberListener {
        public void onScrubbingStopped();

        public void onScrubbedToPage(int index);
    }


}
