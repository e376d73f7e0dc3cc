/*
 * Horizontal row with a fixed square icon and a name to its right, naming where a feed item comes
 * from. bind works from the item's primary item. It looks up the social service's config through
 * the shared manager to find the icon, and asks ItemDisplayUtil.getSourceName for the text.
 * setInverted changes only the name's color; the icon is left as it is.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * A small row naming the service (or source) an item comes from, with the service's icon.
 */
public class AttributionServiceInfo extends LinearLayout {

    private final FLImageView iconView;
    private final FLTextView nameView;

    public AttributionServiceInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One dimension sets both the icon's side and, halved, the gap before the name.
        int size = getResources().getDimensionPixelSize(R.dimen.attribution_service_icon_size);
        iconView = new FLImageView(context);
        addView(iconView, new LayoutParams(size, size));
        nameView = new FLTextView(context);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = size / 2;
        addView(nameView, nameParams);
    }

    public void bind(Section section, FeedItem item) {
        // The whole item is kept as the view's tag, so code that has only this view can find the
        // item.
        setTag(item);
        FeedItem primary = item.getPrimaryItem();
        // The service and the text both come from the primary item, not from the item passed in.
        String serviceName = primary.socialServiceName();
        // The config lookup is skipped when the item names no social service.
        ConfigService service = serviceName != null ? FlipboardManager.instance.getConfigService(serviceName) : null;
        if (service != null && service.icon64URL != null) {
            iconView.setImage(service.icon64URL);
            iconView.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the name moves left into the icon's place. Its
            // half-icon left margin still applies.
            iconView.setVisibility(GONE);
        }
        nameView.setText(ItemDisplayUtil.getSourceName(primary));
    }

    /** Inverted rows are drawn for dark backgrounds. */
    public void setInverted(boolean inverted) {
        nameView.setTextColor(getResources().getColor(inverted ? R.color.attribution_text_dark : R.color.attribution_text_light));
    }
}
