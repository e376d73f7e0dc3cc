/*
 * Shows the ad asset's image filling the view and turns single taps into link opens. A
 * GestureDetector receives every touch. On a single tap it finds the first hot-spot rectangle
 * containing the tap's raw screen point and opens that spot's click_url with an ACTION_VIEW
 * intent. The asset and hotSpotRects fields are set from outside and are read only at bind time
 * and tap time.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import flipboard.gui.FLImageView;
import flipboard.model.Ad;
import flipboard.model.Ad$VideoInfo;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.service.Section;

import java.util.List;
import java.util.Map;

/**
 * An ad in a scrolling section: the ad's picture; a tap on one of its hot spots opens that spot's
 * link.
 */
public class AdView extends FrameLayout implements PhoneItemView {

    public Ad.Asset asset;
    public Ad$VideoInfo videoInfo;
    public FLObject buttonInfo;
    public List<String> clickTrackingUrls;
    /** Each hot spot by where it is on screen. */
    public Map<RectF, Ad.HotSpot> hotSpotRects;
    private final FLImageView imageView;
    private final GestureDetector tapDetector;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new FLImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true for it, so this view
                // keeps getting the rest of the gesture, including the up that completes a tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Raw coordinates are screen positions, so the rectangles in hotSpotRects must be
                // in screen coordinates too. A tap outside every spot opens nothing but is still
                // consumed.
                openLink(linkAt(e.getRawX(), e.getRawY()));
                return true;
            }
        });
    }

    @Override
    public void bind(Section section, FeedItem item) {
        // With no asset the image view keeps whatever it showed before.
        if (asset != null) {
            imageView.setImage(asset.url);
        }
    }

    @Override
    public void setMaxHeight(int availableHeight) {
        // Changes the existing layout params in place, so the view must already have them, for
        // example from its parent.
        getLayoutParams().height = availableHeight;
    }

    /** The link of the hot spot at the screen point, or null. */
    private String linkAt(float x, float y) {
        if (hotSpotRects != null) {
            // The first rectangle containing the point wins; for overlapping spots, the map's
            // iteration order decides.
            for (Map.Entry<RectF, Ad.HotSpot> entry : hotSpotRects.entrySet()) {
                if (entry.getKey().contains(x, y)) {
                    return entry.getValue().click_url;
                }
            }
        }
        return null;
    }

    private void openLink(String url) {
        if (url != null) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the superclass handles only what the detector
        // leaves unconsumed.
        return tapDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
