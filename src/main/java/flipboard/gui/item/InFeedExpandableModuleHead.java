/*
 * Header row for a grouped feed module. It draws the group title between two divider lines and
 * previews the first item left after filtering, either as an image with a subtitle or as a text
 * title, next to a follow button. onFinishInflate finds the child views and builds the divider
 * paint, onDraw draws the lines, and bind fills the views from the item's first SidebarGroup. Both
 * of these need the views found at inflation.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.FollowButton;
import flipboard.gui.section.scrolling.PhoneItemView;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.SidebarGroup;
import flipboard.model.UsageEventV2$FollowFrom;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

import java.util.List;

public class InFeedExpandableModuleHead extends LinearLayout implements PhoneItemView {
    private FLTextView headerTitle;

    private FLImageView imageView;
    private FLTextView titleView;
    private FLTextView subtitleView;

    private Paint dividerPaint;
    private int dividerMargin;

    public InFeedExpandableModuleHead(Context context) {
        super(context);
    }

    public InFeedExpandableModuleHead(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InFeedExpandableModuleHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        headerTitle = (FLTextView) findViewById(R.id.header_text);
        imageView = (FLImageView) findViewById(R.id.image_title);
        titleView = (FLTextView) findViewById(R.id.text_title);
        subtitleView = (FLTextView) findViewById(R.id.text_subtitle);

        dividerMargin = getResources().getDimensionPixelSize(R.dimen.group_divider_margin);
        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.gray_dividerline));
        dividerPaint.setStyle(Paint.Style.FILL);
        float thickness = 1f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The stroke is 1 dp converted to pixels, for example 2 px at density 2.
        dividerPaint.setStrokeWidth(thickness*metrics.density);
        // ViewGroups skip onDraw by default; the dividers need it.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        // The lines sit at the header text's vertical centre and stop dividerMargin short of the
        // text and of each edge.
        int top = (headerTitle.getBottom() + headerTitle.getTop()) / 2;
        int left = headerTitle.getLeft() - dividerMargin;
        int right = headerTitle.getRight() + dividerMargin;
        canvas.drawLine(dividerMargin, top, left, top, dividerPaint);
        canvas.drawLine(right, top, width - dividerMargin, top, dividerPaint);
    }

    @Override
    public final void bind(final Section section, final FeedItem item) {
        // Assumes item.groups has at least one entry and uses only the first.
        SidebarGroup sidebarGroup = item.groups.get(0);

        if (sidebarGroup.items != null  && !sidebarGroup.items.isEmpty()) {
            List<FeedItem> items = AndroidUtil.filterItems(sidebarGroup.items);
            if (!items.isEmpty()) {
                FeedItem firstItem = items.get(0);
                FeedSectionLink link = new FeedSectionLink(firstItem);
                View sourceView = null;
                boolean isProfile = link.isProfile();
                // Magazines and profiles show image and subtitle, and topics show a title only.
                // Any other link type leaves the views as they were and gets no click listener.
                if (link.isMagazine() || link.isProfile()) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImage(link.getImage());
                    titleView.setVisibility(View.GONE);
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(link.title);
                    sourceView = imageView;
                } else if (link.isTopic()) {
                    imageView.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(link.title);
                    subtitleView.setVisibility(View.GONE);
                    sourceView = titleView;
                }

                if (sourceView != null) {
                    sourceView.setOnClickListener(new InFeedExpandableModuleHead$1(this, link));
                }

                // Every link reaches the follow button; only profiles tag the follow source as
                // pagebox.
                FollowButton button = (FollowButton) findViewById(R.id.button_follow);
                button.setSectionLink(link);
                if (isProfile) {
                    button.setFrom(UsageEventV2$FollowFrom.pagebox);
                }
            }
        }

        // The header text is set even when the group has no items.
        headerTitle.setText(sidebarGroup.title);
    }

    @Override
    public void setMaxHeight(int maxHeight) {}
}
