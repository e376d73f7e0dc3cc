/*
 * Binds ProfileActivity's action bar and fragment container to its fields by resource id, and
 * nulls both fields in reset. ProfileActivity then uses the container's id as the target for its
 * profile fragment.
 */
package flipboard.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;

public class ProfileActivity$$ViewInjector {
    public static void inject(Finder finder, final flipboard.activities.ProfileActivity target, Object source) {
        View view;
        view = finder.findRequiredView( source, R.id.action_bar, "field 'actionBar'");
        target.actionBar = (FLActionBar) view;
        view = finder.findRequiredView( source, R.id.container, "field 'fragmentContainer'");
        target.fragmentContainer = view;
    }

    public static void reset(flipboard.activities.ProfileActivity target) {
        target.actionBar = null;
        target.fragmentContainer = null;
    }
}
