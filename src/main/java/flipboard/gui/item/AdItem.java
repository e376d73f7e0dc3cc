package flipboard.gui.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.gui.FLImageView;
import flipboard.model.FeedItem;
import flipboard.service.FLAdManager$AdAsset;

/**
 * A full page ad: the ad's picture for the page's size; a tap opens the ad's link.
 */
public class AdItem extends FrameLayout implements TabletItem, View.OnClickListener {

    private FLAdManager$AdAsset adAsset;
    private FLImageView imageView;

    public AdItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** Picks the ad's picture that suits width x height and shows it. */
    public void setAdAsset(FLAdManager$AdAsset adAsset, int width, int height) {
        this.adAsset = adAsset;
        adAsset.selectAsset(width, height);
        if (imageView == null) {
            imageView = new FLImageView(getContext());
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        imageView.setImage(adAsset.asset.url);
    }

    @Override
    public FeedItem getItem() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (adAsset != null && adAsset.asset.click_url != null) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adAsset.asset.click_url)));
        }
    }
}
