/*
 * Switches between two views, the service list and the web view, with only one visible at a time.
 * onCreate picks the entry: no service shows the list, a given token connects at once, and
 * otherwise the sign-in page loads. The web view client catches navigation to the flipboard scheme
 * and turns its access_token or error parameter into connect or failed. connect runs the Flap
 * login, lets flipboardManager process the result, then posts succeeded or failed to the UI
 * thread.
 */
package flipboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.model.ConfigService;
import flipboard.model.UserInfo;
import flipboard.service.Account;
import flipboard.service.Flap$LoginOrCreateRequestWithServiceWithTokenRequest;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.Section;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs in to a service ("service"; without one the user picks a service first). The service's
 * sign-in page runs in a web view until it hands back an access token on a flipboard:// link; a
 * token the caller already has ("extra_query_parameter_token") is used at once. The token
 * connects the service to the user's account. Success ends the screen with RESULT_OK and, unless
 * "viewSectionAfterSuccess" is false, opens the service's section.
 */
public class ServiceLoginActivity extends FlipboardActivity {
    /**
     * The service id, set from the intent or by a list tap; showSignInPage, connect and succeeded
     * read it.
     */
    private String service;
    private WebView webView;
    private ListView serviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.service_login_activity);
        // The default result, so leaving with back or after a failure reports cancellation to the
        // caller.
        setResult(RESULT_CANCELED);
        webView = (WebView) findViewById(R.id.service_login_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Other schemes load normally, because returning false lets the web view follow
                // the link.
                if (!"flipboard".equals(uri.getScheme())) {
                    return false;
                }
                String token = uri.getQueryParameter("access_token");
                if (token != null) {
                    connect(token);
                } else {
                    failed(uri.getQueryParameter("error"));
                }
                // Both outcomes consume the link, so the web view never tries to load the
                // flipboard scheme.
                return true;
            }
        });
        serviceList = (ListView) findViewById(R.id.service_login_list);
        service = getIntent().getStringExtra("service");
        String token = getIntent().getStringExtra("extra_query_parameter_token");
        // The service is checked first, so a token without a service is ignored and the user still
        // picks from the list.
        if (service == null) {
            showServices();
        } else if (token != null) {
            connect(token);
        } else {
            showSignInPage();
        }
    }

    /** Lists the services the user has no account for. */
    private void showServices() {
        final List<ConfigService> services = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (ConfigService configService : flipboardManager.getConfigServices()) {
            // Leaves out the flipboard entry and services already connected; services and names
            // are filled together, so a position indexes both.
            if (!"flipboard".equals(configService.id) && flipboardManager.user.getAccount(configService.id) == null) {
                services.add(configService);
                names.add(configService.getName());
            }
        }
        serviceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets the field before loading, because the sign-in URL, connect and succeeded
                // all read it.
                service = services.get(position).id;
                showSignInPage();
            }
        });
        serviceList.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    private void showSignInPage() {
        serviceList.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // The page URL carries the service id and the caller's "subscribe" flag, which defaults to
        // false.
        webView.loadUrl(flipboardManager.getFlap().buildUrl("/v1/flipboard/serviceLogin", flipboardManager.user,
                "service", service, "subscribe", getIntent().getBooleanExtra("subscribe", false)));
    }

    /** Connects the service to the account with the token, then takes the login result. */
    void connect(String token) {
        new Flap$LoginOrCreateRequestWithServiceWithTokenRequest(flipboardManager.getFlap(), flipboardManager.user)
                .login(service, token, null, "/v1/flipboard/connectWithSSOWithToken", new Flap$TypedResultObserver<UserInfo>() {
                    @Override
                    public void notifySuccess(UserInfo info) {
                        // A reply with success false is handled as a failure carrying the server's
                        // message.
                        if (!info.success) {
                            notifyFailure(info.errormessage);
                            return;
                        }
                        flipboardManager.processLoginResult(info, new Observer() {
                            @Override
                            public void update(Object source, Object message, Object arg) {
                                // Callbacks may arrive off the UI thread, so the views and the
                                // activity result are touched only through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        succeeded();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void notifyFailure(final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                failed(message);
                            }
                        });
                    }
                });
    }

    void succeeded() {
        setResult(RESULT_OK);
        // If no account is found after the login, the screen still ends with RESULT_OK but opens
        // nothing.
        Account account = flipboardManager.user.getAccount(service);
        if (account != null && getIntent().getBooleanExtra("viewSectionAfterSuccess", true)) {
            Bundle source = new Bundle();
            // Passes the caller's source tag, which may be null, on to the opened section.
            source.putString("source", getIntent().getStringExtra("extra_content_discovery_from_source"));
            startActivity(new Section(account).getIntent(this, source));
        }
        finish();
    }

    void failed(String message) {
        // Shows no toast once the activity is inactive; the screen stays open, so the user can try
        // again.
        if (isActive) {
            FLToast.showWarning(this, message != null ? message : getString(R.string.service_login_failed));
        }
    }
}
