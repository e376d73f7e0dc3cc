/*
 * Attaches listeners to the create-account and login buttons of the signed-out view, each one
 * calling back through the given handler. The handler holds no view fields, so reset has nothing
 * to clear.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;

public class ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, ProfileFragmentScrolling$AccountLoginViewClickHandler handler, Object source) {
        // Both ids must exist in the layout passed as source, because findRequiredView fails on a
        // missing view.
        View viewById = finder.findRequiredView(source, R.id.create_account_button, "method 'onClickCreateAccount'");
        View.OnClickListener createAccountClickListener = new ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewInjector$1(handler);
        viewById.setOnClickListener(createAccountClickListener);

        viewById = finder.findRequiredView(source, R.id.login_button, "method 'onClickLogin'");
        View.OnClickListener onLoginClickListener = new ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewInjector$2(handler);
        viewById.setOnClickListener(onLoginClickListener);
    }

    public static void reset(ProfileFragmentScrolling$AccountLoginViewClickHandler handler) {
    }
}
