/*
 * Binds AttributionSmall's three view fields to child views found by resource id through
 * ButterKnife's Finder, and clears them again.
 */
package flipboard.gui.section;

import butterknife.ButterKnife.Finder;

import flipboard.app.R;
import flipboard.gui.FLCameleonImageView;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;

public class AttributionSmall$$ViewInjector {
    public static void inject(Finder finder, final AttributionSmall target, Object source) {
        // findRequiredView fails, rather than returning null, when the id is absent from source;
        // the quoted field name is used in that failure message.
        target.titleTextView = (FLTextView) finder.findRequiredView(source, R.id.attribution_title, "field 'titleTextView'");
        target.serviceIconImageView = (FLImageView) finder.findRequiredView(source, R.id.attribution_service_icon, "field 'serviceIconImageView'");
        target.flipButton = (FLCameleonImageView) finder.findRequiredView(source, R.id.flip_button, "field 'flipButton'");
    }

    /**
     * Nulling the fields drops the target's references to its child views; any later use before
     * another inject would throw a NullPointerException.
     */
    public static void reset(AttributionSmall target) {
        target.titleTextView = null;
        target.serviceIconImageView = null;
        target.flipButton = null;
    }
}
