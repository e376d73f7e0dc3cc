/*
 * Binds the view with id container to ServiceListActivity.fragmentContainer, failing with the
 * field name if it is missing, and clears it on reset.
 */
package flipboard.activities;

import butterknife.ButterKnife.Finder;

import flipboard.app.R;

public class ServiceListActivity$$ViewInjector {

    public static void inject(Finder finder, final ServiceListActivity target, Object source) {
        target.fragmentContainer = finder.findRequiredView(source, R.id.container, "field 'fragmentContainer'");
    }

    public static void reset(ServiceListActivity target) {
        target.fragmentContainer = null;
    }
}
