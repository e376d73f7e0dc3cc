/*
 * Binds the six views of GenericEducationView by id for ButterKnife.inject, each through
 * findRequiredView, which fails with the quoted field description when a view is missing. reset
 * sets the same six fields back to null.
 */
package flipboard.gui;

import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import flipboard.app.R;

public class GenericEducationView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final GenericEducationView target, Object source) {
        // Each result is cast to its field's type, so a view of another class under that id throws
        // ClassCastException.
        target.titleTextView = (FLTextView) finder.findRequiredView(source, R.id.education_panel_title, "field 'titleTextView'");
        target.bodyTextView = (FLTextView) finder.findRequiredView(source, R.id.education_panel_body, "field 'bodyTextView'");
        target.backgroundImageView = (FLImageView) finder.findRequiredView(source, R.id.education_panel_image, "field 'backgroundImageView'");
        target.buttonView = (FLButton) finder.findRequiredView(source, R.id.education_panel_button, "field 'buttonView'");
        target.headerIconView = (ImageView) finder.findRequiredView(source, R.id.header_icon, "field 'headerIconView'");
        target.iconContainerView = (FrameLayout) finder.findRequiredView(source, R.id.icon_container, "field 'iconContainerView'");
    }

    public static void reset(GenericEducationView target) {
        // Only the six injected fields are cleared; data and the click listeners set by the view
        // are left as they are.
        target.titleTextView = null;
        target.bodyTextView = null;
        target.backgroundImageView = null;
        target.buttonView = null;
        target.headerIconView = null;
        target.iconContainerView = null;
    }
}
