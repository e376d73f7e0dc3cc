/*
 * Shows a web page hint full screen with swipe turned off. The title comes from an optional extra
 * and the page URL from another extra. Links tapped inside the page go to the app's own URI
 * handling instead of loading in the view, and the screen exits with a fade.
 */
package flipboard.activities;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLWebView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.service.FlipboardManager;
import flipboard.service.SocialService;

public class LightBoxHintActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeEnabled = false;
        setContentView(R.layout.lightbox_hint_activity);

        FLActionBar actionBar = getFLActionBar();
        actionBar.prepare();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("extra_title")) {
                String title = extras.getString("extra_title");
                FLTextIntf titleTextView = (FLTextIntf) actionBar.findViewById(R.id.action_bar_title_label);
                titleTextView.setText(title);
            }
        }

        String url = extras.getString("extra_url");
        FLWebView webView = (FLWebView) findViewById(R.id.lightbox_webview);
        webView.setWebViewClient(new FLWebView.DefaultFLWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Uri uri = Uri.parse(url);

                    if (!SocialService.handleUri(uri)) {
                        FlipboardManager.instance.openUri(uri, LightBoxHintActivity.this);
                    }
                    return true;
                } catch (Exception e) {
                    return Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH || super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected final void applyTransition() {
        overridePendingTransition(0, R.anim.lightbox_exit_fade);
    }
}
