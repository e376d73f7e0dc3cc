/*
 * Fills a cover's image and title children from a Section, using its cover item for the picture or
 * its TOC item if there is none.
 */
package flipboard.gui.section.scrolling.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * The cover page in front of a scrolling section: its cover item's picture with the section's
 * title over it.
 */
public class SectionCover extends FrameLayout {

    public SectionCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both R.id.image and R.id.title must exist. With neither a cover nor a TOC item, the image
     * keeps its previous picture, but the title is always set.
     */
    public void setItem(Section section) {
        FeedItem cover = section.coverItem != null ? section.coverItem : section.tocItem;
        FLImageView image = (FLImageView) findViewById(R.id.image);
        if (cover != null) {
            image.setImage(cover.getImage());
        }
        ((FLTextView) findViewById(R.id.title)).setText(section.getDisplayTitle());
    }
}
