/*
 * Sign-in screen that offers email/password login plus Google, Facebook and, for a sign-in started
 * from a briefing, Samsung login. onCreate wires the numbered listener classes to the views and
 * records whether sign-in started from a briefing and whether it is part of first launch; those
 * two values shape every usage event and the route taken after login. Outside flows come back
 * through onActivityResult by request code, and token results go to the server through
 * signInWithService. While leavingForSignIn is set, onResume skips the enter event and onPause
 * skips logging an unsuccessful exit.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.io.FunnelUsageEvent;
import flipboard.model.ConfigService;
import flipboard.model.ConfigSetting;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.service.DialogHandler;
import flipboard.service.Flap;
import flipboard.service.Flap$LoginOrCreateRequestWithServiceWithTokenRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$LoginMessage;
import flipboard.service.SamsungHelper;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.GooglePlusSignInClient;
import flipboard.util.GooglePlusSignInClient$GooglePlusSignInListener;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.util.TOCBuilder$TOCBuilderObserver;

/**
 * The activity allowing users to authenticate with Flipboard and other services.
 */
public class LoginActivity extends FlipboardActivity implements GooglePlusSignInClient$GooglePlusSignInListener {
    TextView emailField;
    TextView passwordField;
    Button loginButton;
    /**
     * Replaced on each sign-in attempt; callbacks read the field when they run, so they act on the
     * most recent dialog.
     */
    FLProgressDialogFragment progressDialog;
    /**
     * Set in onActivityResult when the Facebook result is not OK; onResume then clears it together
     * with leavingForSignIn.
     */
    private boolean facebookCancelled;
    /**
     * Either newly added in onCreate or the one the fragment manager restored; the Facebook button
     * calls authenticate on it.
     */
    FacebookAuthenticateFragment facebookFragment;
    /**
     * Where the sign-in screen was opened from.
     */
    LoginActivity$LoginInitFrom initFrom;
    /**
     * Created on the first Google button click and null until then, which is why the result
     * handlers check it.
     */
    GooglePlusSignInClient googlePlusClient;
    Log log = Log.getLog("login");
    /**
     * Set when a Google-related result comes back cancelled; onResume dismisses the connecting
     * dialog and resets both flags.
     */
    private boolean googleCancelled = false;
    /**
     * Becomes firstlaunch when the intent's in_first_launch extra is true, which selects the
     * enter/exit actions with type signin instead of enter_signin/exit_signin.
     */
    UsageEventV2$EventCategory category = UsageEventV2$EventCategory.app;

    /**
     * Holds the LoginActivity$9 of the latest email/password attempt; LoginActivity$9$3 passes it
     * again on a retry.
     */
    Observer<FlipboardManager, FlipboardManager$LoginMessage, Object> loginObserver;
    /**
     * Observer for the default-category TOC build that is started after a Google login.
     */
    TOCBuilder$TOCBuilderObserver tocObserver;

    /**
     * Set to true when the activity leaves the app to facilitate sign-in
     */
    boolean leavingForSignIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns early when the activity is already finishing, so no views or listeners are set
        // up.
        if (isFinishing()) {
            return;
        }

        Intent intent = getIntent();
        category = intent.getBooleanExtra("in_first_launch", false) ? UsageEventV2$EventCategory.firstlaunch : UsageEventV2$EventCategory.app;
        if (intent.getBooleanExtra("extra_initialized_from_briefing", false)) {
            initFrom = LoginActivity$LoginInitFrom.briefing;
        } else {
            initFrom = LoginActivity$LoginInitFrom.flipboard;
        }

        setContentView(R.layout.login_activity);
        ((FLActionBar) findViewById(R.id.action_bar)).setHomeButtonStyle(FLActionBar$HomeButtonStyle.INVERTED);

        String title = intent.getStringExtra("extra_flipboard_login_screen_title");
        if (title != null) {
            ((FLTextView) findViewById(R.id.login_screen_heading)).setText(title);
        }

        // Facebook is hidden when social sign-in is off or sign-in came from a briefing; Google is
        // hidden further below only in the first case.
        if (FlipboardManager.socialSignInDisabled || initFrom == LoginActivity$LoginInitFrom.briefing) {
            findViewById(R.id.facebook_login_button).setVisibility(View.GONE);
        }
        if (initFrom == LoginActivity$LoginInitFrom.briefing && SamsungHelper.enabled
                && AndroidUtil.isPackageInstalled("com.osp.app.signin")) {
            Button samsungLoginButton = (Button) findViewById(R.id.samsung_login_button);
            // The icon span covers only the first of the three leading spaces, leaving two as a
            // gap before the label.
            Spannable spannable = new SpannableString("   " + getString(R.string.sign_in_with_samsung));
            spannable.setSpan(new ImageSpan(getApplicationContext(), R.drawable.login_icon_samsung, ImageSpan.ALIGN_BOTTOM),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            samsungLoginButton.setText(spannable);
            samsungLoginButton.setVisibility(View.VISIBLE);
            samsungLoginButton.setOnClickListener(new LoginActivity$1(this));
        }

        loginButton = (Button) findViewById(R.id.sign_in_button);
        /*
         * Enables the login button once both the email and the password fields contain text.
         */
        LoginActivity$2 buttonEnableWatcher = new LoginActivity$2(this, this);

        emailField = (TextView) findViewById(R.id.email_address_field);
        emailField.addTextChangedListener(buttonEnableWatcher);
        passwordField = (TextView) findViewById(R.id.password_field);
        passwordField.addTextChangedListener(buttonEnableWatcher);
        // Only the password field submits from the keyboard.
        passwordField.setOnEditorActionListener(new LoginActivity$3(this));
        // Starts disabled; the watcher enables it once both fields have text.
        loginButton.setEnabled(false);

        ConfigSetting setting = flipboardManager.getConfigSetting();
        // The help link is shown only when the config has an account help URL, which is resolved
        // through flipboardManager.
        if (setting.AccountHelpURLString != null) {
            AndroidUtil.setHtmlText((TextView) (findViewById(R.id.help_text)),
                    Format.format("<a href=%s>%s</a>", flipboardManager.resolveUrl(setting.AccountHelpURLString), getResources().getString(R.string.account_help_link)));
        }

        loginButton.setOnClickListener(new LoginActivity$4(this));

        final FLButton googleButton = (FLButton) findViewById(R.id.google_plus_button);
        googleButton.setEnabled(true);
        String serviceName = getString(R.string.google_service_name);
        String content = Format.format(getString(R.string.sign_in_with_format), serviceName);

        Spannable spannable = new SpannableString("   " + content);
        spannable.setSpan(new ImageSpan(getApplicationContext(), R.drawable.login_icon_google, ImageSpan.ALIGN_BOTTOM),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        googleButton.setText(spannable);
        if (FlipboardManager.socialSignInDisabled) {
            googleButton.setVisibility(View.GONE);
        }

        final FLButton fbButton = (FLButton) findViewById(R.id.facebook_login_button);
        ConfigService facebookConfigService = flipboardManager.getConfigService("facebook");
        String facebookName;
        // Falls back to the literal name "Facebook" when the config service or its display name is
        // missing.
        if (facebookConfigService != null && facebookConfigService.displayName() != null) {
            facebookName = facebookConfigService.displayName();
        } else {
            facebookName = "Facebook";
        }
        serviceName = facebookName;
        content = Format.format(getString(R.string.sign_in_with_format), serviceName);
        spannable = new SpannableString("   " + content);
        spannable.setSpan(new ImageSpan(getApplicationContext(), R.drawable.login_icon_facebook, ImageSpan.ALIGN_BOTTOM),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fbButton.setText(spannable);

        // Hides the bar that holds the social buttons when both are already hidden at this point.
        if (fbButton.getVisibility() == View.GONE && googleButton.getVisibility() == View.GONE) {
            findViewById(R.id.login_via_bar).setVisibility(View.GONE);
        }

        // Without Play Services the Google button is hidden and gets no click listener.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {
            googleButton.setOnClickListener(new LoginActivity$5(this));
        } else {
            googleButton.setVisibility(View.GONE);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A fresh start adds a new FacebookAuthenticateFragment to the content container; after
        // recreation the one the fragment manager restored is looked up, so a second one is not
        // added.
        if (savedInstanceState == null) {
            FacebookAuthenticateFragment fragment = new FacebookAuthenticateFragment();
            facebookFragment = fragment;
            fragment.eventCategory = category;
            Bundle args = new Bundle();
            args.putSerializable("fragmentAction", FacebookAuthenticateFragment$FragmentAction.LOGIN_TO_FLIPBOARD);
            fragment.setArguments(args);
            fragment.initFrom = initFrom;
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            facebookFragment = (FacebookAuthenticateFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }

        fbButton.setOnClickListener(new LoginActivity$6(this));
        // Set on every create, including after recreation.
        facebookFragment.listener = new LoginActivity$7(this);

        // Right-aligns both fields for right-to-left layouts.
        if (AndroidUtil.isRtl()) {
            emailField.setGravity(Gravity.RIGHT);
            passwordField.setGravity(Gravity.RIGHT);
        }
    }

    @Override
    public final String getPageName() {
        return "login";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The enter event is sent only when the screen is not returning from an outside sign-in
        // flow; first launch uses the enter action with type signin, other categories
        // enter_signin.
        if (!leavingForSignIn) {
            UsageEventV2 event;
            if (category == UsageEventV2$EventCategory.firstlaunch) {
                event = new UsageEventV2(UsageEventV2$EventAction.enter, category);
                event.set(UsageEventV2$CommonEventData.type, "signin");
            } else {
                event = new UsageEventV2(UsageEventV2$EventAction.enter_signin, category);
            }
            if (initFrom == LoginActivity$LoginInitFrom.briefing) {
                event.set(UsageEventV2$CommonEventData.nav_from, initFrom);
            }
            event.submitNowInBackground();
        }
        // A cancelled Facebook or Google flow resets leavingForSignIn so that the next pause logs
        // an exit again.
        if (facebookCancelled) {
            leavingForSignIn = false;
            facebookCancelled = false;
        }
        if (googleCancelled) {
            DialogHandler.dismissDialog(this, "connecting_google");
            googleCancelled = false;
            leavingForSignIn = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs an unsuccessful exit with no method unless leavingForSignIn is set, which both the
        // outside sign-in flows and the success paths do.
        if (!leavingForSignIn) {
            logSignInExit(0, null, category, initFrom);
        }
    }

    @Override
    public boolean onSearchRequested() {
        //no-op to block keypad search
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook sign-in
        if (requestCode == 7738) {
            // A successful Facebook result logs success and opens the launch screen over a cleared
            // stack; any other result only sets facebookCancelled for onResume.
            if (resultCode == RESULT_OK) {
                LoginActivity.logSignInExit(1, LoginActivity$SignInMethod.facebook, category, initFrom);
                Intent newIntent = LaunchActivity.createLaunchIntent(this);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newIntent);
                finish();
            } else {
                facebookCancelled = true;
            }
        } else if (requestCode == 7737 &&
                resultCode == RESULT_OK) {
            // The token fetch runs in the background through LoginActivity$10, and only when a
            // client already exists.
            if (googlePlusClient != null) {
                FlipboardManager.instance.runInBackground("LoginActivity:onActivityResult", new LoginActivity$10(this));
            }
        } else if (requestCode == 9000 && resultCode == RESULT_OK) {
            if (googlePlusClient != null) {
                // For 9000 with OK, signIn is called again on the existing client.
                googlePlusClient.signIn();
            }
        } else if (requestCode == 9000 && resultCode == RESULT_CANCELED) {
            // Cancelled results for 9000 and 7737 both set googleCancelled, which onResume
            // handles.
            googleCancelled = true;
        } else if (requestCode == 7737 &&
                resultCode == RESULT_CANCELED) {
            googleCancelled = true;
        } else if (requestCode == 100) {
            // Samsung disclaimer
            if (resultCode == RESULT_OK) {
                // Sign-in starts only when the result carries is_agree_to_disclaimer set to true;
                // otherwise a warning toast with samsung_disclaimer_needed is shown.
                if (data != null && data.getBooleanExtra("is_agree_to_disclaimer", false)) {
                    SamsungHelper.startSignIn(this);
                } else {
                    getToaster().show(R.drawable.toast_warning, getResources().getString(R.string.samsung_disclaimer_needed));
                }
            } else {
                getToaster().show(R.drawable.toast_warning, getResources().getString(R.string.samsung_sign_in_failed));
            }
        } else if (requestCode == 200) {
            // Samsung sign-in
            if (resultCode == RESULT_OK) {
                final String accessToken = data.getStringExtra("access_token");
                final String apiServerUrl = data.getStringExtra("api_server_url");
                final String fullApiServerUrl;
                if (apiServerUrl != null && !apiServerUrl.startsWith("http")) {
                    fullApiServerUrl = "https://" + apiServerUrl;
                } else {
                    fullApiServerUrl = apiServerUrl;
                }
                data.getStringExtra("auth_server_url");
                data.getStringExtra("login_id");
                data.getStringExtra("login_id_type");
                signInWithService("samsung", accessToken, fullApiServerUrl);
            }
        }

    }

    /**
     * Logs in to the Flipboard service using the specified service and the access token received from that service.
     */
    private void signInWithService(final String service, final String accessToken, String apiServerUrl) {
        // Shows the signing-in dialog through LoginActivity$11 on the UI thread, which skips it
        // when the activity is not both active and in the foreground.
        FlipboardManager.instance.runOnUiThread(new LoginActivity$11(this));

        final Flap flap = FlipboardManager.instance.getFlap();
        // LoginActivity$12 receives the outcome and clears the Google token when the service is
        // googleplus.
        LoginActivity$12 observer = new LoginActivity$12(this, service, accessToken);
        Flap$LoginOrCreateRequestWithServiceWithTokenRequest urlRequest = new Flap$LoginOrCreateRequestWithServiceWithTokenRequest(flap, flap.manager.user);

        final String url = "/v1/flipboard/connectWithSSOWithToken";
        // apiServerUrl is null for Google and the normalized server URL for Samsung; both use the
        // same connectWithSSOWithToken path.
        urlRequest.login(service, accessToken, apiServerUrl, url, observer);
    }

    /**
     * Captures the result of Google+ sign-in.
     * @param accessToken the token to be passed to Flipboard when logging in.
     */
    @Override
    public final void onTokenReceived(int errorCode, String accessToken) {
        FunnelUsageEvent.track("Google signin succeeded from Login");
        // Google tokens are sent with the service name googleplus and no server URL.
        signInWithService("googleplus", accessToken, null);
    }

    @Override
    public final void onSignInError(String error) {
        String title = getString(R.string.sign_in_failed);
        if (this != null && isActive) {
            DialogHandler.showMessageDialog(this, title, error, true);
        }
        // Clears leavingForSignIn so that leaving the screen afterwards is logged as an
        // unsuccessful exit.
        leavingForSignIn = false;
    }

    @Override
    public final void onSignInEnded() {
        // Removes the connecting_google dialog shown by the Google button handler.
        DialogHandler.dismissDialog(this, "connecting_google");
    }

    /**
     * Submits the usage event for leaving the sign-in screen.
     */
    public static void logSignInExit(int result, LoginActivity$SignInMethod loginMethod, UsageEventV2$EventCategory category, LoginActivity$LoginInitFrom initFrom) {
        UsageEventV2 usageEvent;
        // Mirrors onResume: first launch uses the exit action with type signin, other categories
        // exit_signin.
        if (category == UsageEventV2$EventCategory.firstlaunch) {
            usageEvent = new UsageEventV2(UsageEventV2$EventAction.exit, category);
            usageEvent.set(UsageEventV2$CommonEventData.type, "signin");
        } else {
            usageEvent = new UsageEventV2(UsageEventV2$EventAction.exit_signin, category);
        }
        // result is 1 on the success paths and 0 from onPause.
        usageEvent.set(UsageEventV2$CommonEventData.success, Integer.valueOf(result));
        if (initFrom == LoginActivity$LoginInitFrom.briefing) {
            usageEvent.set(UsageEventV2$CommonEventData.nav_from, initFrom);
        }
        // The method is left out when null, as in the onPause call.
        if (loginMethod != null) {
            usageEvent.set(UsageEventV2$CommonEventData.method, loginMethod);
        }
        usageEvent.submitNowInBackground();
    }
}
