/*
 * Shows one full-page ad image sized for the page. setAdAsset lets the ad pick its asset for the
 * given size, then loads that asset's URL into a lazily created image view.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import flipboard.gui.FLImageView;
import flipboard.model.FeedItem;
import flipboard.service.FLAdManager;

/**
 * A full page ad: the ad's picture that suits the page's size.
 */
public class AdItem extends FrameLayout implements TabletItem {

    private FLImageView imageView;

    public AdItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Picks the ad's picture that suits width x height and shows it. */
    public void setAdAsset(FLAdManager.AdAsset adAsset, int width, int height) {
        adAsset.selectAsset(width, height);
        // The image view is made on the first call and reused afterwards, so repeated calls
        // replace the picture instead of stacking views.
        if (imageView == null) {
            imageView = new FLImageView(getContext());
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // When no asset was chosen, the view keeps whatever it showed before.
        if (adAsset.asset != null) {
            imageView.setImage(adAsset.asset.url);
        }
    }

    /** An ad shows no feed item. */
    @Override
    public FeedItem getItem() {
        return null;
    }
}
