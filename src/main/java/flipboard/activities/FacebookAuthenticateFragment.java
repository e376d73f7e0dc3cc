/*
 * Starts the Facebook sign-in for the screen that holds this fragment. authenticate first checks
 * that a Facebook config service exists and reports any failure to the listener. It then opens
 * ServiceLoginActivity with flags taken from eventCategory and the "fragmentAction" argument.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.model.UsageEventV2$EventCategory;
import flipboard.service.FlipboardManager;

/**
 * Headless fragment of the sign-in screen that runs the Facebook sign-in: authenticate opens the
 * service sign-in for Facebook, whose result comes back to the activity as request 7738. When the
 * sign-in cannot start, the listener hears why.
 */
public class FacebookAuthenticateFragment extends FlipboardFragment {
    static final int REQUEST_FACEBOOK_LOGIN = 7738;

    /** Hears that the Facebook sign-in could not start. */
    public interface AuthenticateListener {
        void onAuthenticateFailed(String message);
    }

    public UsageEventV2$EventCategory eventCategory;
    public LoginActivity$LoginInitFrom initFrom;
    public AuthenticateListener listener;

    public final void authenticate() {
        // Checked first. Without a Facebook config service, no intent is built and the listener,
        // if set, receives the failure message.
        if (FlipboardManager.instance.getConfigService("facebook") == null) {
            if (listener != null) {
                listener.onAuthenticateFailed("facebook is not available");
            }
            return;
        }
        // When there are no arguments or no "fragmentAction", action is null, so
        // "extra_login_to_flipboard" is false.
        FacebookAuthenticateFragment$FragmentAction action = getArguments() != null
                ? (FacebookAuthenticateFragment$FragmentAction) getArguments().getSerializable("fragmentAction") : null;
        Intent intent = new Intent(getActivity(), ServiceLoginActivity.class);
        intent.putExtra("service", "facebook");
        intent.putExtra("viewSectionAfterSuccess", false);
        intent.putExtra("in_first_launch", eventCategory == UsageEventV2$EventCategory.firstlaunch);
        intent.putExtra("extra_login_to_flipboard", action == FacebookAuthenticateFragment$FragmentAction.LOGIN_TO_FLIPBOARD);
        // Started from the activity, not the fragment, so request 7738 arrives in the activity's
        // onActivityResult. The fragment must be attached at this point.
        getActivity().startActivityForResult(intent, REQUEST_FACEBOOK_LOGIN);
    }
}
