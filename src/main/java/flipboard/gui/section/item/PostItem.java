package flipboard.gui.section.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import flipboard.gui.item.TabletItem;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * A post (an article with title, excerpt and maybe an image) on a section page. Its parts are
 * placed by its item layout.
 */
public class PostItem extends ViewGroup implements TabletItem {

    private final PostItem$ItemLayout itemLayout;
    private FeedItem item;

    public PostItem(Context context) {
        super(context);
        itemLayout = new PostItemPhone(this);
    }

    public PostItem$ItemLayout getItemLayout() {
        return itemLayout;
    }

    @Override
    public void bind(Section section, FeedItem item) {
        this.item = item;
        setTag(item);
        itemLayout.bind(item);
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
        itemLayout.measure(width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        itemLayout.layout(r - l, b - t);
    }
}
