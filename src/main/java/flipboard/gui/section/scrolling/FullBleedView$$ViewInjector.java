/*
 * Binds FullBleedView's text, image, bar and gradient fields to their layout ids and clears them
 * again. The two gradient fields are looked up as plain Views with no cast. reset nulls exactly
 * the seven fields that inject sets.
 */
package flipboard.gui.section.scrolling;

import butterknife.ButterKnife;

import flipboard.app.R;

public class FullBleedView$$ViewInjector {
    /**
     * Each lookup fails if its id is missing from the layout or if the view has a different type
     * than the cast; the quoted name only labels that failure. The action bar field here is named
     * actionBar.
     */
    public static void inject(ButterKnife.Finder finder, final flipboard.gui.section.scrolling.FullBleedView target, Object source) {
        target.titleView = (flipboard.gui.FLStaticTextView) finder.findRequiredView(source, R.id.title, "field 'titleView'");
        target.subtitleView = (flipboard.gui.FLTextView) finder.findRequiredView(source, R.id.item_subtitle, "field 'subtitleView'");
        target.imageView = (flipboard.gui.FLImageView) finder.findRequiredView(source, R.id.item_image, "field 'imageView'");
        target.profileBar = (flipboard.gui.section.scrolling.ItemProfileBar) finder.findRequiredView(source, R.id.item_user_bar, "field 'profileBar'");
        target.actionBar = (flipboard.gui.section.scrolling.ItemActionBar) finder.findRequiredView(source, R.id.item_action, "field 'actionBar'");
        target.gradientBottom = finder.findRequiredView(source, R.id.gradient_bottom, "field 'gradientBottom'");
        target.gradientTop = finder.findRequiredView(source, R.id.gradient_top, "field 'gradientTop'");
    }

    public static void reset(flipboard.gui.section.scrolling.FullBleedView target) {
        target.titleView = null;
        target.subtitleView = null;
        target.imageView = null;
        target.profileBar = null;
        target.actionBar = null;
        target.gradientBottom = null;
        target.gradientTop = null;
    }
}
