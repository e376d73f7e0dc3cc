/*
 * Draws text through a StaticLayout that is cached between changes and rebuilt for the content
 * width. Changes to text, size, line limit or block drop the cache through textChanged, so the
 * next measure or draw rebuilds it. A block placement indents the top lines on the block's side,
 * for as many lines as cover the block's height.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

/**
 * Text laid out once into a {@link StaticLayout} and drawn as is. It can leave a block free in a
 * corner (an image beside the text), so the first lines run narrower around it.
 */
public class FLStaticTextView extends View implements FLTextIntf {

    /** Where the free block sits. */
    public enum BlockType {
        TOP_LEFT, TOP_RIGHT
    }

    /**
     * The constructor reads these back by index, so this order fixes the indices: 0 size, 1
     * colour, 2 maxHeight, 3 text, 4 maxLines.
     */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.maxHeight, android.R.attr.text, android.R.attr.maxLines};

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private int maxLines = Integer.MAX_VALUE;
    private int maxHeight;
    private BlockType blockType;
    /** Width left for the text beside the block, and the block's height. */
    private int blockTextWidth;
    private int blockHeight;
    private StaticLayout layout;

    public FLStaticTextView(Context context) {
        this(context, null);
    }

    public FLStaticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.density = getResources().getDisplayMetrics().density;
        // Defaults of 14sp and opaque black; each attribute read below falls back to them when XML
        // leaves it out.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        paint.setColor(0xff000000);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            paint.setTextSize(a.getDimension(0, paint.getTextSize()));
            paint.setColor(a.getColor(1, paint.getColor()));
            CharSequence t = a.getText(3);
            if (t != null) {
                text = t;
            }
            maxLines = a.getInt(4, maxLines);
            maxHeight = a.getDimensionPixelSize(2, 0);
            a.recycle();
        }
        AndroidUtil.configurePaint(paint);
        paint.setTypeface(FlipboardManager.instance.defaultTypeface);
    }

    @Override
    public void setText(CharSequence text) {
        // Null is stored as an empty string, so makeLayout and getDesiredWidth always get a
        // non-null text.
        this.text = text == null ? "" : text;
        textChanged();
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        textChanged();
    }

    public void setTextColor(int color) {
        // The layout draws with this same paint, so a new colour needs only a redraw, not a
        // rebuild.
        paint.setColor(color);
        invalidate();
    }

    @Override
    public int getTextColor() {
        return paint.getColor();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        textChanged();
    }

    /** The largest height the layout gave this view (android:maxHeight), 0 for none. */
    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Leaves a block of the given height free in a corner: the lines beside it are at most
     * {@code textWidth} wide. Takes effect at the next measure.
     */
    public void setBlockPlacement(BlockType type, int textWidth, int height) {
        blockType = type;
        blockTextWidth = textWidth;
        blockHeight = height;
        textChanged();
    }

    private void textChanged() {
        layout = null;
        requestLayout();
        invalidate();
    }

    private StaticLayout makeLayout(int width) {
        // Lines past maxLines are cut with an ellipsis at the end, and no extra font padding is
        // added, so the layout height covers just the lines.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setMaxLines(maxLines)
                .setEllipsize(TextUtils.TruncateAt.END)
                .setIncludePad(false);
        // Indents apply only when a block is set, its height is positive and its text width is
        // narrower than the full width.
        if (blockType != null && blockHeight > 0 && blockTextWidth < width) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int lineHeight = Math.max(1, fm.descent - fm.ascent);
            // Rounds up so a partly covered line is narrowed too: a 100px block with 36px lines
            // gives (100 + 35) / 36 = 3 lines; the line height is kept at least 1 so this never
            // divides by zero.
            int lines = (blockHeight + lineHeight - 1) / lineHeight;
            int[] indents = new int[lines];
            // Each indent is the width the block takes: with width 300 and blockTextWidth 200 the
            // first lines are indented by 100.
            java.util.Arrays.fill(indents, width - Math.max(0, blockTextWidth));
            // TOP_LEFT narrows the lines by indenting their start; TOP_RIGHT indents their end
            // instead.
            if (blockType == BlockType.TOP_LEFT) {
                builder.setIndents(indents, null);
            } else {
                builder.setIndents(null, indents);
            }
        }
        return builder.build();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int padH = getPaddingLeft() + getPaddingRight();
        // With no width limit, the width is one unbroken line of the text plus padding.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = (int) Math.ceil(Layout.getDesiredWidth(text, paint)) + padH;
        }
        layout = makeLayout(Math.max(0, width - padH));
        // When only a maximum is given and no block is set, the view shrinks to its widest line: a
        // limit of 300 with a widest line of 120.4 gives 121 plus padding. The layout stays built
        // at the wider width until onDraw sees the mismatch.
        if (widthMode == MeasureSpec.AT_MOST && blockType == null) {
            float widest = 0;
            for (int i = 0; i < layout.getLineCount(); i++) {
                widest = Math.max(widest, layout.getLineWidth(i));
            }
            width = Math.min(width, (int) Math.ceil(widest) + padH);
        }
        int height = layout.getHeight() + getPaddingTop() + getPaddingBottom();
        // The android:maxHeight cap, when set, applies before the parent's height spec is
        // resolved.
        if (maxHeight > 0) {
            height = Math.min(height, maxHeight);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rebuilds when no measure has run or when the final width differs from the one the layout
        // was built for, as after the AT_MOST shrink.
        if (layout == null || layout.getWidth() != width) {
            layout = makeLayout(Math.max(0, width));
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        layout.draw(canvas);
        canvas.restore();
    }
}
