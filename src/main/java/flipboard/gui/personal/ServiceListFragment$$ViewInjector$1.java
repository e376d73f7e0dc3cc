/*
 * Click listener attached to the sign-out button; it only forwards the tap to the fragment's
 * onSignOutClicked.
 */
package flipboard.gui.personal;

import android.view.View;

/**
 * Calls the fragment's sign-out handler when its button is tapped.
 */
class ServiceListFragment$$ViewInjector$1 implements View.OnClickListener {
    final ServiceListFragment target;

    ServiceListFragment$$ViewInjector$1(ServiceListFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        target.onSignOutClicked();
    }
}
