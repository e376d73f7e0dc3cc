package flipboard.gui.section.item;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.swipe.SwipeableLinearLayout;

/**
 * Injector for generic suggest follows.
 **/
public class GenericSuggestedFollowItem$$ViewInjector {
    /**
     * Binds the four layout views by id. findRequiredView fails with the quoted field name when an
     * id is absent.
     */
    public static void inject(ButterKnife.Finder finder, final GenericSuggestedFollowItem target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131428143, "field 'suggestedUserList'");
        target.suggestedUserList = (SwipeableLinearLayout) view;
        view = finder.findRequiredView(source, 2131428141, "field 'headerTitle'");
        target.headerTitle = (FLTextView) view;
        view = finder.findRequiredView(source, 2131427977, "field 'backgroundImage'");
        target.backgroundImage = (FLImageView) view;
        view = finder.findRequiredView(source, 2131428140, "field 'rowContainer'");
        target.rowContainer = (LinearLayout) view;
    }

    /**
     * Clears the bound views so the target no longer holds them.
     */
    public static void reset(GenericSuggestedFollowItem target) {
        target.suggestedUserList = null;
        target.headerTitle = null;
        target.backgroundImage = null;
        target.rowContainer = null;
    }
}
