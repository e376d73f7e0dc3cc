/*
 * Base for detail views that build themselves from a layout resource. Subclasses give getLayoutId,
 * may override initViews, and call inflateView after setting their own fields; it inflates the
 * layout into this container and then runs initViews. The feed item is kept, and its ConfigService
 * is looked up, or left null when there is no item.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.View;

import flipboard.gui.ContainerView;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;

public abstract class InflateableDetailView extends ContainerView implements DetailView {
    public final FeedItem feedItem;
    public final ConfigService configService;

    protected InflateableDetailView(Context context, FeedItem feedItem) {
        super(context);

        this.feedItem = feedItem;
        configService = (feedItem == null) ? null : FlipboardManager.instance.getConfigService(feedItem.service);
    }

    protected final void inflateView() {
        inflate(getContext(), getLayoutId(), this);
        initViews();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    @Override
    protected void onLayout(boolean changedSize, int left, int top, int right, int bottom) {
        // Every child gets this view's full bounds, so children stack on top of each other.
        int i = getChildCount();
        while (--i >= 0) {
            View view = getChildAt(i);
            view.layout(0, 0, right - left, bottom - top);
        }
    }

    public boolean canPage() {
        return false;
    }

    @Override
    public FeedItem getItem() {
        return feedItem;
    }

    /**
     * True unless the parent is a FlippingContainer, in which case that container's enabled flag
     * decides.
     */
    public final boolean isInsideFlipper() {
        return (getParent() instanceof FlippingContainer)
                ? ((FlippingContainer) getParent()).enabled
                : true;
    }
}
