/*
 * Lays out a post as two stacked areas: the post's parts, which a PostItemPhone adds to this view
 * and places, and an inflated action row at the bottom. Measuring goes in a fixed order. The
 * action row is measured first at the full width, and whatever height it leaves goes to the item
 * layout. Layout then uses the same split: the item area on top and the row under it. bind must
 * run before the like button is tapped, because the click handler reads the bound item and
 * section.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.item.TabletItem;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

/**
 * A post (an article with title, excerpt and maybe an image) on a section page. Its parts are
 * placed by its item layout, above its row of like, comment, share and more buttons (the
 * activity's onCommentClicked, onShareClicked and onShareItem take the last three).
 */
public class PostItem extends ViewGroup implements TabletItem {

    private final PostItem$ItemLayout itemLayout;
    private final View actions;
    private final Button likeButton;
    private FeedItem item;
    private Section section;

    public PostItem(Context context) {
        super(context);
        // The item layout adds its image frame, title and excerpt to this view here, so they
        // become children before the action row added below.
        itemLayout = new PostItemPhone(this);
        actions = View.inflate(context, R.layout.post_item_actions, null);
        addView(actions);
        likeButton = (Button) actions.findViewById(R.id.post_item_like);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads item and section at click time, so it always acts on the most recent bind.
                SocialHelper.toggleLike(item.getPrimaryItem(), (FlipboardActivity) getContext(), section);
                // Relabels after toggleLike, so the label reflects the new liked state.
                showLiked();
            }
        });
    }

    private void showLiked() {
        // The label names the action a tap will take: "unlike" while the item is liked, "like"
        // otherwise.
        likeButton.setText(item.getPrimaryItem().isLiked() ? R.string.unlike : R.string.like);
    }

    public PostItem$ItemLayout getItemLayout() {
        return itemLayout;
    }

    @Override
    public void bind(Section section, FeedItem item) {
        this.item = item;
        this.section = section;
        // Tags this view and the comment, share and more buttons with the item, so anything that
        // reads those tags gets the bound item.
        setTag(item);
        itemLayout.bind(item);
        for (int id : new int[]{R.id.post_item_comment, R.id.post_item_share, R.id.post_item_more}) {
            actions.findViewById(id).setTag(item);
        }
        showLiked();
        // A new item can change the image-based placement, so measuring and layout have to run
        // again.
        requestLayout();
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY at the full width and AT_MOST the full height, so the row takes its natural
        // height, capped at the view's height.
        actions.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        // The item area gets the height that remains: for example, 800 tall with a 96-pixel row
        // leaves 704.
        itemLayout.measure(width, height - actions.getMeasuredHeight());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int bar = actions.getMeasuredHeight();
        // Coordinates are relative to this view. For example, 720x800 with a 96-pixel row gives an
        // item area of 720x704, and the row spans y 704 to 800.
        itemLayout.layout(r - l, b - t - bar);
        actions.layout(0, b - t - bar, r - l, b - t);
    }
}
