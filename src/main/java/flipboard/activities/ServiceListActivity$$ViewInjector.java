package flipboard.activities;

import butterknife.ButterKnife.Finder;

public class ServiceListActivity$$ViewInjector {

    /**
     * reset must clear every field that inject sets.
     */
    public static void inject(Finder finder, final ServiceListActivity target, Object source) {
        target.fragmentContainer = finder.findRequiredView(source, 2131427440, "field 'fragmentContainer'");
    }

    public static void reset(ServiceListActivity target) {
        target.fragmentContainer = null;
    }
}
