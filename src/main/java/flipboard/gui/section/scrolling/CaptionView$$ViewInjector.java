/*
 * Binds CaptionView's title, subtitle, image, profile bar and action bar fields to their layout
 * ids and clears them again. reset nulls exactly the fields that inject sets.
 */
package flipboard.gui.section.scrolling;

import butterknife.ButterKnife;

import flipboard.app.R;

public class CaptionView$$ViewInjector {
    /**
     * Each lookup fails if its id is missing from the layout or if the view has a different type
     * than the cast; the quoted name only labels that failure.
     */
    public static void inject(ButterKnife.Finder finder, final flipboard.gui.section.scrolling.CaptionView target, Object source) {
        target.titleView = (flipboard.gui.FLStaticTextView) finder.findRequiredView(source, R.id.title, "field 'titleView'");
        target.subtitleView = (flipboard.gui.FLTextView) finder.findRequiredView(source, R.id.item_subtitle, "field 'subtitleView'");
        target.imageView = (flipboard.gui.FLImageView) finder.findRequiredView(source, R.id.item_image, "field 'imageView'");
        target.profileBar = (flipboard.gui.section.scrolling.ItemProfileBar) finder.findRequiredView(source, R.id.item_user_bar, "field 'profileBar'");
        target.itemActionBar = (flipboard.gui.section.scrolling.ItemActionBar) finder.findRequiredView(source, R.id.item_action, "field 'itemActionBar'");
    }

    public static void reset(flipboard.gui.section.scrolling.CaptionView target) {
        target.titleView = null;
        target.subtitleView = null;
        target.imageView = null;
        target.profileBar = null;
        target.itemActionBar = null;
    }
}
