/*
 * Shows a slideshow of a section's stories that have pictures. update() rebuilds the list from the
 * section and shows the first story. A Runnable posted while the view is attached moves to the
 * next story every SHOW_MILLIS and posts itself again. The chain starts on attach and is cancelled
 * on detach, so stories change only while the page is on screen. shareRequested is set from
 * outside and holds the current story for one tick.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the table of contents: the cover stories, one at a time, each picture with
 * its title, changing every few seconds, and a share button. A tap opens the cover stories.
 */
public class CoverPage extends FrameLayout implements View.OnClickListener {

    /**
     * Six seconds between stories.
     */
    private static final long SHOW_MILLIS = 6000;
    public final Section section;
    /** The cover stories with a picture. */
    public final List<FeedItem> items = new ArrayList<FeedItem>();
    public int currentIndex;
    /**
     * Null while there are no stories with a picture.
     */
    public FeedItem currentItem;
    /** Set while the story shown is being shared, so it stays until shared. */
    public boolean shareRequested;
    private final FLImageView imageView;
    private final FLStaticTextView titleView;
    /**
     * A single Runnable instance, so that removeCallbacks on detach finds and cancels the post
     * that is waiting.
     */
    private final Runnable advance = this::showNext;

    public CoverPage(Context context, Section section) {
        super(context);
        this.section = section;
        imageView = new FLImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new FLStaticTextView(context);
        titleView.setTextColor(Color.WHITE);
        // 16dp converted to pixels: on a screen with density 2 the padding is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Its tap shares the story shown (TOCActivity.onShareItem); at the bottom, as the TOC's buttons take the top.
        View share = View.inflate(context, R.layout.cover_page_share, null);
        // Measured with spec 0 (UNSPECIFIED) before any layout, so its height is known in time for
        // the title's margin.
        share.measure(0, 0);
        // The extra bottom margin lifts the title above the share button so the two do not
        // overlap.
        titleParams.setMargins(padding, padding, padding, padding + share.getMeasuredHeight());
        addView(titleView, titleParams);
        addView(share, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setOnClickListener(this);
        // Fills the page at once so it is not blank until the first tick.
        update();
    }

    /** Takes the cover stories again, e.g. after they were fetched. */
    public void update() {
        items.clear();
        if (section != null) {
            for (FeedItem item : section.getItems()) {
                // Stories without a picture are skipped, so every story in the list has an image
                // to show.
                if (item.hasImage()) {
                    items.add(item);
                }
            }
        }
        // Starts again at the first story, because the old index may be past the end of the new
        // list.
        currentIndex = 0;
        show();
    }

    private void show() {
        // With no stories, currentItem becomes null and the views keep the picture and title they
        // last had.
        currentItem = currentIndex < items.size() ? items.get(currentIndex) : null;
        if (currentItem != null) {
            imageView.setImage(currentItem.getImage());
            titleView.setText(currentItem.title);
        }
    }

    private void showNext() {
        // A pending share keeps the current story for this tick; with no stories there is nothing
        // to move to.
        if (!shareRequested && !items.isEmpty()) {
            // Wraps around: with 3 stories the index goes 0, 1, 2, 0.
            currentIndex = (currentIndex + 1) % items.size();
            show();
        }
        // Cleared on every tick, so a share request holds the story for one interval only.
        shareRequested = false;
        // Posts itself again, so stories keep changing until the post is removed on detach.
        postDelayed(advance, SHOW_MILLIS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the cycle on each attach; the first change comes one full interval later.
        postDelayed(advance, SHOW_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(advance);
    }

    @Override
    public void onClick(View view) {
        // Taps do nothing without a section; otherwise the cover section itself is opened.
        if (section != null) {
            SocialHelper.openSection(section, getContext(), null);
        }
    }
}
