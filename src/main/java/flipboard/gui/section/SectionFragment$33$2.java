/*
 * Handles the choice made in the debug layout picker opened by SectionFragment$33. List positions
 * 0 to 4 force one PostItemPhone layout each, in the order of the picker's labels, and position 5
 * returns the item to automatic layout. Nothing happens when the item's layout is not a
 * PostItemPhone or the position is out of range.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;
import android.view.View;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.section.item.PostItem;
import flipboard.gui.section.item.PostItem$ItemLayout;
import flipboard.gui.section.item.PostItemPhone;
import flipboard.gui.section.item.PostItemPhone$Layout;

class SectionFragment$33$2 extends FLDialogAdapter {
    final SectionFragment$33 outer;

    SectionFragment$33$2(SectionFragment$33 outer) {
        this.outer = outer;
    }

    @Override
    public final void onListItemSelected(DialogFragment dialog, int which) {
        // The outer itemView can be cast to PostItem because the picker is only shown for post
        // items.
        PostItem$ItemLayout layout = ((PostItem) this.outer.itemView).getItemLayout();
        if (layout instanceof PostItemPhone) {
            PostItemPhone postItemPhone = (PostItemPhone) layout;
            // Example: picking "Full bleed", the fourth label, arrives as which 3 and sets
            // FULL_BLEED.
            if (which == 0) {
                postItemPhone.setLayout(PostItemPhone$Layout.IMAGE_TOP);
            } else if (which == 1) {
                postItemPhone.setLayout(PostItemPhone$Layout.IMAGE_RIGHT);
            } else if (which == 2) {
                postItemPhone.setLayout(PostItemPhone$Layout.IMAGE_RIGHT_FULL_HEIGHT);
            } else if (which == 3) {
                postItemPhone.setLayout(PostItemPhone$Layout.FULL_BLEED);
            } else if (which == 4) {
                postItemPhone.setLayout(PostItemPhone$Layout.NO_IMAGE);
            } else if (which == 5) {
                // Reset to the automatically chosen layout
                postItemPhone.layoutOverridden = false;
                // Clears the image and makes the frame visible. requestLayout
                // then lays out again without a forced layout.
                postItemPhone.imageView.setImage(null, 0, 0);
                postItemPhone.imageFrame.setVisibility(View.VISIBLE);
                postItemPhone.forcedLayout = null;
                postItemPhone.container.requestLayout();
            }
        }
    }
}
