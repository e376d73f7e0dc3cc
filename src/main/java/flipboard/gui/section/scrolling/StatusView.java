/*
 * A feed item view that shows only a profile bar and an action bar for a FeedItem. ButterKnife
 * fills both child fields in onFinishInflate, so bind must not run before inflation has finished.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.model.FeedItem;
import flipboard.service.Section;

public class StatusView extends LinearLayout implements PhoneItemView {

    ItemProfileBar profileBar;

    ItemActionBar itemActionBar;

    public StatusView(Context context) {
        super(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until this runs, profileBar and itemActionBar are null and bind would throw a
        // NullPointerException.
        ButterKnife.inject(this);
    }

    @Override
    public final void bind(Section section, FeedItem feedItem) {
        profileBar.bind(section, feedItem);

        // Caps the status text inside the profile bar at eight lines for this item type.
        profileBar.statusBodyView.setMaxLines(8);

        itemActionBar.bind(section, feedItem);

    }

    @Override
    public void setMaxHeight(int h) {

    }
}
