/*
 * A grid tile whose height follows its width through an aspect ratio, exposing its title, image
 * and subtitle views after inflation. onMeasure forces the tile height and then remeasures the
 * drag element at half that height.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;

public class TocGridTile extends FrameLayout {
    public FLTextView title;
    public FLImageView image;
    public FLStaticTextView subtitle;
    private View contentView;

    /**
     * Height-to-width ratio; the default of 1.0 makes square tiles.
     */
    private float aspectRatio = 1.0f;

    public TocGridTile(Context context) {
        super(context);
    }

    public TocGridTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TocGridTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (FLTextView) findViewById(R.id.toc_grid_tile_title);
        image = (FLImageView) findViewById(R.id.toc_grid_tile_image);
        subtitle = (FLStaticTextView) findViewById(R.id.toc_grid_tile_subtitle);
        contentView = findViewById(R.id.toc_drag_element);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 300 with ratio 1.0 gives height 300 and a drag element of 300 by 150.
        int height = (int) (width * aspectRatio);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The drag element is measured again after super.onMeasure so its full-width, half-height
        // size replaces the one the frame gave it; when the layout lacks that view this step is
        // skipped.
        if (contentView != null) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.EXACTLY);
            contentView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
