/*
 * Binds AudioView's child view fields to their layout ids and clears them again. inject looks up
 * each id in source through the ButterKnife finder and casts the result to the field's type. reset
 * nulls every field that inject sets, so the two lists must change together when a field is added
 * or removed.
 */
package flipboard.gui.section.scrolling;

import butterknife.ButterKnife;

import flipboard.app.R;

public class AudioView$$ViewInjector {
    /**
     * A lookup fails when its id is missing from the layout, and a cast fails when the view there
     * has another type; the quoted field name only labels that failure. durationView is bound to
     * R.id.item_author and playOverlay to R.id.item_feedback.
     */
    public static void inject(ButterKnife.Finder finder, final flipboard.gui.section.scrolling.AudioView target, Object source) {
        target.titleView = (flipboard.gui.FLStaticTextView) finder.findRequiredView(source, R.id.title, "field 'titleView'");
        target.durationView = (flipboard.gui.FLTextView) finder.findRequiredView(source, R.id.item_author, "field 'durationView'");
        target.subtitleView = (flipboard.gui.FLTextView) finder.findRequiredView(source, R.id.item_subtitle, "field 'subtitleView'");
        target.imageView = (flipboard.gui.FLImageView) finder.findRequiredView(source, R.id.item_image, "field 'imageView'");
        target.attributionService = (flipboard.gui.section.AttributionServiceInfo) finder.findRequiredView(source, R.id.attribution_service, "field 'attributionService'");
        target.itemActionBar = (flipboard.gui.section.scrolling.ItemActionBar) finder.findRequiredView(source, R.id.item_action, "field 'itemActionBar'");
        target.playOverlay = (android.widget.ImageView) finder.findRequiredView(source, R.id.item_feedback, "field 'playOverlay'");
        target.loadingIndicator = (flipboard.gui.FLBusyView) finder.findRequiredView(source, R.id.loadingIndicator, "field 'loadingIndicator'");
        target.contentContainer = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
    }

    public static void reset(flipboard.gui.section.scrolling.AudioView target) {
        target.titleView = null;
        target.durationView = null;
        target.subtitleView = null;
        target.imageView = null;
        target.attributionService = null;
        target.itemActionBar = null;
        target.playOverlay = null;
        target.loadingIndicator = null;
        target.contentContainer = null;
    }
}
