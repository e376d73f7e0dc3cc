/*
 * Fills optional title and image children from a Section, and tracks the list's scrolling by
 * shifting itself up with the first row. It never moves below its resting place.
 */
package flipboard.gui.section.scrolling.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLSliderHider$OnListViewScrollEvent;
import flipboard.gui.FLTextView;
import flipboard.service.Section;

/**
 * The header over a scrolling section's list: the section's title and picture. It lies over the
 * list's first row (a spacer as tall as the header) and moves up with it as the list scrolls.
 */
public class HeaderView extends LinearLayout {

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the section's title and picture, where the layout has views for them. */
    public void setItem(Section section) {
        // Views are looked up on every call, and missing ones are skipped, so a layout may leave
        // out either view.
        FLTextView title = (FLTextView) findViewById(R.id.title);
        if (title != null) {
            title.setText(section.getDisplayTitle());
        }
        FLImageView image = (FLImageView) findViewById(R.id.image);
        // Without a tocSection the image keeps whatever it showed before.
        if (image != null && section.tocSection != null) {
            image.setImage(section.tocSection.getImage());
        }
    }

    public View getView() {
        return this;
    }

    /** Follows the list's first row; once that row is scrolled away the header is too. */
    public void onScrollEvent(FLSliderHider$OnListViewScrollEvent event) {
        // Offsets are keyed by row position. If row 0 has no entry, the header moves up by its
        // full height. Math.min caps the shift at zero: an offset of -120 moves it up 120, while
        // +30 leaves it in place.
        int index = event.offsets.indexOfKey(0);
        setTranslationY(index >= 0 ? Math.min(0, event.offsets.valueAt(index)) : -getHeight());
    }
}
