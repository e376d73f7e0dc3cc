/*
 * Holds the flippable pages of the table of contents. The cover page is inserted once, and
 * updatePages rebuilds the section pages from the user's section list whenever that list differs
 * from the one shown. The removal overlay and the button bar are added as plain children over the
 * flip containers, and bringToFront keeps the bar on top after pages are added again. Removing a
 * section through the overlay changes the user's list and then rebuilds the pages.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of contents as pages to flip: the cover stories first, then the user's sections,
 * nine to a page. A long press on a section lays an overlay over the pages that offers to remove
 * it; a tap beside its button (the activity's onPageClicked) takes it away. A bar over the pages
 * refreshes, opens the account and the content guide.
 */
public class TOCView extends FlipTransitionViews {

    public static final Log log = Log.getLog("toc");
    public final CoverPage coverPage;
    private final List<TOCPage> pages = new ArrayList<TOCPage>();
    /**
     * The sections on the pages now shown, compared with the user's list so that needless rebuilds
     * are skipped.
     */
    private List<Section> shownSections = new ArrayList<Section>();
    /**
     * Non-null only while the removal overlay is attached.
     */
    private LinearLayout overlay;
    /** The bar of buttons, kept over the pages. */
    private View buttons;

    public TOCView(Context context) {
        super(context);
        coverPage = new CoverPage(context, FlipboardManager.instance.user.coverStories);
        // The cover goes in before any section page, so it stays the first page.
        insertView(-1, coverPage);
        // At this point buttons is still null, so this first call skips bringToFront; the bar is
        // inflated after the pages instead.
        updatePages(true);
        // Inflating with this view as root adds the bar as a child and returns this view, so the
        // lookup finds the bar inside it.
        buttons = inflate(context, R.layout.toc_buttons, this).findViewById(R.id.toc_buttons);
    }

    /** The pages of sections, the cover not included. */
    public List<TOCPage> getPages() {
        return pages;
    }

    /**
     * Makes the section pages again when the user's sections changed (or always, with force),
     * and takes the cover stories again.
     */
    public void updatePages(boolean force) {
        User user = FlipboardManager.instance.user;
        List<Section> sections = new ArrayList<Section>();
        for (Section section : user.sections) {
            // Compared by identity: the cover stories have their own page and are left out of the
            // grid.
            if (section != user.coverStories) {
                sections.add(section);
            }
        }
        // Refreshed before the equality check, so the cover picks up new stories even when the
        // section list has not changed.
        coverPage.update();
        // List equality also compares order, so moving a section also rebuilds the pages.
        if (!force && sections.equals(shownSections)) {
            return;
        }
        shownSections = sections;
        // Takes a copy of the list before removing views from this container while walking it.
        for (FlippingContainer container : new ArrayList<FlippingContainer>(getFlippableViews())) {
            // Only section pages are removed; the cover page's container stays.
            if (container.getChild() instanceof TOCPage) {
                removeView(container);
            }
        }
        pages.clear();
        // Nine sections per page: 20 sections give pages of 9, 9 and 2.
        int perPage = TOCPage.COLUMNS * TOCPage.ROWS;
        for (int start = 0; start < sections.size(); start += perPage) {
            // The sublist is copied, so each page holds its own list rather than a view into
            // sections.
            TOCPage page = new TOCPage(getContext(), this, new ArrayList<Section>(sections.subList(start, Math.min(sections.size(), start + perPage))));
            pages.add(page);
            insertView(-1, page);
        }
        restoreCurrentView();
        if (buttons != null) {
            // Pages added again would otherwise cover the bar; buttons is null only during the
            // constructor's first call.
            buttons.bringToFront();
        }
    }

    /** Lays the overlay over the pages, offering to remove the section. */
    void showOverlay(Section section) {
        // Removes any earlier overlay first, so at most one is shown.
        hideOverlay();
        overlay = (LinearLayout) inflate(getContext(), R.layout.toc_overlay, null);
        TextView title = new TextView(getContext());
        title.setText(section.getDisplayTitle());
        title.setTextColor(Color.WHITE);
        overlay.addView(title);
        Button remove = new Button(getContext());
        remove.setText(R.string.remove_button);
        // After removing the section, updatePages(false) rebuilds the pages because the user's
        // list now differs from shownSections.
        remove.setOnClickListener(v -> {
            FlipboardManager.instance.user.removeSection(section);
            hideOverlay();
            updatePages(false);
        });
        overlay.addView(remove);
        addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public boolean isOverlayVisible() {
        return overlay != null;
    }

    public void hideOverlay() {
        if (overlay != null) {
            removeView(overlay);
            overlay = null;
        }
    }
}
