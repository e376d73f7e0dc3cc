/*
 * Binds the four layout views a GenericSuggestedFollowItem needs by resource id, and clears them
 * again. inject looks each view up with findRequiredView, passing a field label for its error
 * text, and casts it to the field's type.
 */
package flipboard.gui.section.item;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.swipe.SwipeableLinearLayout;

/**
 * Injector for generic suggest follows.
 **/
public class GenericSuggestedFollowItem$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final GenericSuggestedFollowItem target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.suggested_user_list, "field 'suggestedUserList'");
        target.suggestedUserList = (SwipeableLinearLayout) view;
        view = finder.findRequiredView(source, R.id.suggested_header_title, "field 'headerTitle'");
        target.headerTitle = (FLTextView) view;
        view = finder.findRequiredView(source, R.id.suggested_background_image, "field 'backgroundImage'");
        target.backgroundImage = (FLImageView) view;
        view = finder.findRequiredView(source, R.id.suggested_row_container, "field 'rowContainer'");
        target.rowContainer = (LinearLayout) view;
    }

    /**
     * Nulls the same four fields inject sets, so the item drops its view references.
     */
    public static void reset(GenericSuggestedFollowItem target) {
        target.suggestedUserList = null;
        target.headerTitle = null;
        target.backgroundImage = null;
        target.rowContainer = null;
    }
}
