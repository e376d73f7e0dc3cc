/*
 * Binds a drawer cell's holder to its text and image views by id, and clears those references
 * again in reset.
 */
package flipboard.gui.personal;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;

public class TocDrawerListFragment$Holder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final TocDrawerListFragment$Holder target, Object source) {
        // The string names the field in the error raised when the required view is missing from
        // the cell layout.
        target.text = (FLTextView) finder.findRequiredView(source, R.id.drawer_cell_text, "field 'text'");
        target.image = (FLImageView) finder.findRequiredView(source, R.id.drawer_cell_image, "field 'image'");
    }

    public static void reset(TocDrawerListFragment$Holder target) {
        target.text = null;
        target.image = null;
    }
}
