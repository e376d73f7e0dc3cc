/*
 * Looks up the six child views of an ItemInlineImageView by id and stores them in its fields;
 * reset sets the same six fields back to null.
 */
package flipboard.gui.section.scrolling;

import butterknife.ButterKnife.Finder;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;

public class ItemInlineImageView$$ViewInjector {
    /**
     * Every lookup is required and cast to its field's type, so a layout that lacks one of these
     * ids, or holds another class there, fails during inflation.
     */
    public static void inject(Finder finder, ItemInlineImageView target, Object source) {
        target.titleView = (FLStaticTextView) finder.findRequiredView(source, R.id.title, "field 'titleView'");
        target.subtitleView = (FLStaticTextView) finder.findRequiredView(source, R.id.subtitle, "field 'subtitleView'");
        target.excerptView = (FLStaticTextView) finder.findRequiredView(source, R.id.excerpt, "field 'excerptView'");
        target.profileBar = (ItemProfileBar) finder.findRequiredView(source, R.id.profile_bar, "field 'profileBar'");
        target.imageView = (FLImageView) finder.findRequiredView(source, R.id.image, "field 'imageView'");
        target.actionBar = (ItemActionBar) finder.findRequiredView(source, R.id.action_bar, "field 'itemActionBar'");
    }

    public static void reset(ItemInlineImageView target) {
        target.titleView = null;
        target.subtitleView = null;
        target.excerptView = null;
        target.profileBar = null;
        target.imageView = null;
        target.actionBar = null;
    }
}
