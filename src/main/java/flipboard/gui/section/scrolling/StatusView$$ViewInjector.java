/*
 * Looks up a StatusView's profile bar and action bar by resource id, casts each to its field type
 * and assigns it; reset sets both fields back to null.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;

public class StatusView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, StatusView target, Object source)
    {
        View view;

        //profile_bar
        view = finder.findRequiredView(source, R.id.profile_bar, "field 'profileBar'");
        target.profileBar = (ItemProfileBar) view;

        //action_bar
        view = finder.findRequiredView(source, R.id.action_bar, "field 'itemActionBar'");
        target.itemActionBar = (ItemActionBar) view;

    }

    public static void reset(StatusView target)
    {
        target.profileBar = null;
        target.itemActionBar = null;
    }
}
