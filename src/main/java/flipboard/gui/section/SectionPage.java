/*
 * Builds one tablet section page from a group. setupViews makes a view for each feed item (a
 * cover, a detached audio control, or a post, wrapped when it is an album) and hands each one to
 * the content layer, which places it by the group's template. The page keeps its own list of those
 * views, so it can later tell them when the page is shown or hidden, refresh audio state and drop
 * pageboxes. When measuring, an optional header takes the top and the scrubber's height is
 * reserved at the bottom unless a full-screen view is set; the content layer gets whatever is
 * left.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.item.CoverSectionItemTablet;
import flipboard.gui.item.PageboxView;
import flipboard.gui.item.TabletItem;
import flipboard.gui.section.item.PostItem;
import flipboard.gui.section.scrolling.AudioStateUpdater;
import flipboard.gui.section.scrolling.AudioView;
import flipboard.gui.section.scrolling.ScrollItemWrapper;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.audio.FLAudioManager;
import flipboard.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a section on a tablet: an optional header with the section's title, the group's
 * items laid out by its template, and room at the bottom for the section's scrubber.
 */
public class SectionPage extends ViewGroup implements View.OnClickListener {

    /** The group shown, which says how the page is laid out. */
    public final Group layoutInfo;
    /**
     * setupViews passes it to every bind and reads its cover item on full pages, addHeader reads
     * its title, and onClick opens items in it, so it must be set before those run.
     */
    public Section section;
    /** The screen's fragment, which sets up each item's flip button and long press. */
    SectionFragment fragment;
    public final SectionPage$Content content;
    /** A view that covers the whole page (a full cover), hiding the scrubber; null if none. */
    public View fullscreenView;
    public boolean isAd;
    /**
     * Holds the views added through addItem, in the same order; the offset, audio and pagebox
     * methods walk this list rather than the content layer's children.
     */
    private final List<View> items = new ArrayList<View>();
    /**
     * Only its measured child height is used, to leave room at the bottom; the page never adds it
     * as a child.
     */
    private SectionScrubber scrubber;
    private FLStaticTextView header;
    private boolean openedFromThirdParty;

    public SectionPage(Context context, Group group, Section section) {
        super(context);
        this.layoutInfo = group;
        this.section = section;
        // The content layer is the first child, so a header added later by addHeader becomes a
        // second child beside it.
        this.content = new SectionPage$Content(context, group);
        addView(content);
    }

    /** Image pages (ads, full bleed pictures) show on black. */
    public void setIsImagePage(boolean isImagePage) {
        setBackgroundColor(isImagePage ? Color.BLACK : Color.WHITE);
    }

    public void setSection(Section section) {
        this.section = section;
    }

    /** The cover fills the whole page, the scrubber goes away while it shows. */
    public void setFullCover() {
        // Pointing fullscreenView at the content layer is what onMeasure tests: from then on no
        // scrubber height is subtracted, and content gets all the height below the header.
        fullscreenView = content;
    }

    public void setScrubber(SectionScrubber scrubber) {
        this.scrubber = scrubber;
        // The scrubber's height changes the height content is measured to, so a new layout pass is
        // requested.
        requestLayout();
    }

    /** Opened from another app: items open without the way back into the section's flow. */
    public void setIsOpenedFromThirdParty(boolean openedFromThirdParty) {
        this.openedFromThirdParty = openedFromThirdParty;
    }

    /** Puts the section's title above the items. */
    public void addHeader() {
        // Calling again reuses the same header view and only refreshes its text.
        if (header == null) {
            header = new FLStaticTextView(getContext());
            header.setId(R.id.section_page_title);
            addView(header);
        }
        header.setText(section.getDisplayTitle());
    }

    /** Adds a view that shows an item (or an ad) to the page. */
    public void addItem(View item) {
        items.add(item);
        content.addView(item);
    }

    /** Makes a view for each item of the group and binds it. */
    public void setupViews() {
        for (FeedItem item : layoutInfo.items) {
            View view;
            // && binds tighter than ||: an item becomes a cover if it is marked as a section
            // cover, or if the group is a full page and the item is the section's cover item.
            if (item.isSectionCover() || layoutInfo.isFullPage() && item == section.coverItem) {
                CoverSectionItemTablet cover = (CoverSectionItemTablet) View.inflate(getContext(), R.layout.section_cover_tablet, null);
                cover.bind(section, item);
                view = cover;
            } else if (item.isAudio()) {
                // An audio item plays from its own control, and opens no page.
                ScrollItemWrapper wrapper = (ScrollItemWrapper) View.inflate(getContext(), R.layout.scrolling_item_audio, null);
                AudioView audio = (AudioView) wrapper.wrappedItem;
                // A view can have only one parent, so the audio view is detached from its inflated
                // wrapper before it goes straight into the content layer.
                wrapper.removeView(audio);
                audio.tablet = true;
                audio.bind(section, item);
                addItem(audio);
                // continue skips the tag, click listener and fragment setup below, so taps on
                // audio views never reach onClick.
                continue;
            } else {
                PostItem post = new PostItem(getContext());
                post.bind(section, item);
                view = post;
                if (item.isAlbum()) {
                    // an album gets a button that opens its items as a section (onSectionButton)
                    ViewGroup album = (ViewGroup) View.inflate(getContext(), R.layout.section_album_item, null);
                    // The post becomes the album layout's first child, and the button's tag
                    // carries the item so its handler knows which album it belongs to.
                    album.addView(post, 0);
                    album.findViewById(R.id.album_section_button).setTag(item);
                    view = album;
                }
            }
            // onClick reads this tag back as the FeedItem to open.
            view.setTag(item);
            view.setOnClickListener(this);
            // Runs only when the fragment was assigned before setupViews; views built earlier are
            // not set up afterwards.
            if (fragment != null) {
                fragment.setupItemView((ViewGroup) view);
            }
            addItem(view);
        }
    }

    /** The page is in the flipper now, but not (yet) in front. */
    public void onAdded() {
        // Offset 1 with visible false marks the page as one step from the front; onPageShown sends
        // offset 0 with visible true, and onPageHidden returns to 1.
        offsetChanged(false, 1);
    }

    public void onPageShown() {
        offsetChanged(true, 0);
    }

    public void onPageHidden() {
        offsetChanged(false, 1);
    }

    private void offsetChanged(boolean visible, int offset) {
        for (View item : items) {
            // Views that are not TabletItem are skipped.
            if (item instanceof TabletItem) {
                ((TabletItem) item).onPageOffsetChange(visible, offset);
            }
        }
    }

    /** Takes out the pageboxes (sidebar groups), before the sidebar is placed anew. */
    public void removePageboxes() {
        // Walking backwards keeps the remaining indices valid while removing, and each removed
        // view also leaves the content layer, so the list and the children stay in step.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof PageboxView) {
                content.removeView(items.remove(i));
            }
        }
    }

    /** Shows state on the audio items; only the item the player holds can be playing. */
    public void updateAudioState(FLAudioManager.AudioState state, boolean isPlaying) {
        // The player's current item is looked up only when something is playing or the state is
        // not NOT_PLAYING; otherwise every updater gets null as the current item.
        FeedItem current = isPlaying || state != FLAudioManager.AudioState.NOT_PLAYING ? FlipboardManager.instance.getAudioManager().getCurrentItem() : null;
        for (View item : items) {
            if (item instanceof AudioView) {
                new AudioStateUpdater((AudioView) item, current, state).run();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Opening needs a FlipboardActivity; in any other context a tap does nothing.
        if (getContext() instanceof FlipboardActivity) {
            AndroidUtil.openItem((FlipboardActivity) getContext(), section, (FeedItem) view.getTag());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int top = 0;
        if (header != null) {
            // AT_MOST lets the header choose its own height, up to the whole page.
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            top = header.getMeasuredHeight();
        }
        // On a 1200 px page with an 80 px header and a scrubber child height of 100, content is
        // measured 1020 px tall; with fullscreenView set, bottom is 0 and content gets 1120.
        int bottom = fullscreenView == null && scrubber != null ? scrubber.getMeasuredChildHeight() : 0;
        // Math.max keeps the height from going negative when the header and scrubber together
        // exceed the page.
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Math.max(0, height - top - bottom), MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        if (header != null) {
            header.layout(0, 0, r - l, header.getMeasuredHeight());
            top = header.getMeasuredHeight();
        }
        // Nothing is laid out below content, so the strip reserved for the scrubber stays empty in
        // this view.
        content.layout(0, top, r - l, top + content.getMeasuredHeight());
    }
}
