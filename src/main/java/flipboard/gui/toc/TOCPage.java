/*
 * Lays out up to nine section tiles in a 3 by 3 grid, each tile a picture with the section's title
 * along its bottom. Each tile's Section is stored as its tag, and the click, long-press and
 * dimming code read it back from there, so every handler finds its section from the tile alone. A
 * long press hands the section to the owning TOCView, which shows the overlay offering to remove
 * it.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

import java.util.List;

/**
 * A page of the table of contents: a grid of tiles, one a section, with its picture and title. A
 * tap opens the section, a long press offers to remove it. Offline, sections with nothing loaded
 * are dimmed.
 */
public class TOCPage extends GridLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * TOCView multiplies COLUMNS by ROWS to split the user's sections into pages of nine.
     */
    static final int COLUMNS = 3;
    static final int ROWS = 3;
    private final TOCView tocView;
    /**
     * Kept as given; TOCView passes each page its own copied list.
     */
    private final List<Section> sections;

    public TOCPage(Context context, TOCView tocView, List<Section> sections) {
        super(context);
        this.tocView = tocView;
        this.sections = sections;
        setColumnCount(COLUMNS);
        setRowCount(ROWS);
        for (Section section : sections) {
            FrameLayout tile = new FrameLayout(context);
            FLImageView image = new FLImageView(context);
            image.setImage(section.tocSection.getImage());
            tile.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            FLStaticTextView title = new FLStaticTextView(context);
            title.setText(section.getDisplayTitle());
            title.setTextColor(Color.WHITE);
            tile.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            tile.setTag(section);
            tile.setOnClickListener(this);
            tile.setOnLongClickListener(this);
            // Size 0 with weight 1 on both axes lets the grid divide its space evenly among
            // columns and rows, rather than sizing tiles by their content.
            LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
            params.width = 0;
            params.height = 0;
            addView(tile, params);
        }
    }

    public List<Section> getSections() {
        return sections;
    }

    /** Offline, the tiles of sections with no items loaded are dimmed. */
    public void setConnected(boolean connected) {
        for (int i = 0; i < getChildCount(); i++) {
            View tile = getChildAt(i);
            // Fully opaque when online, or when the section has items to show offline; otherwise
            // 40% opacity. For example, an empty section while offline gets alpha 0.4.
            tile.setAlpha(connected || ((Section) tile.getTag()).hasItems() ? 1f : 0.4f);
        }
    }

    @Override
    public void onClick(View tile) {
        SocialHelper.openSection((Section) tile.getTag(), getContext(), null);
    }

    @Override
    public boolean onLongClick(View tile) {
        tocView.showOverlay((Section) tile.getTag());
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
