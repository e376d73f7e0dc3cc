/*
 * Both constructors turn JavaScript on, so every instance runs page scripts. A static helper
 * escapes user-agent strings, and a nested client keeps web links inside the view while sending
 * other schemes to the system.
 */
package flipboard.gui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.charset.StandardCharsets;

/**
 * A web view with JavaScript on, for the app's own pages (hints, help).
 */
public class FLWebView extends WebView {
    public FLWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public FLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Makes a user agent fit for an HTTP header: characters outside printable ASCII are sent as
     * %XX escapes of their UTF-8 bytes.
     */
    public static String encodeUserAgent(String userAgent) {
        StringBuilder out = new StringBuilder(userAgent.length());
        // Works on UTF-8 bytes, so one non-ASCII character gives several escapes: é is C3 A9 and
        // becomes %C3%A9. A null agent throws at length().
        for (byte b : userAgent.getBytes(StandardCharsets.UTF_8)) {
            // Masking gives 0 to 255, since Java bytes are signed.
            int c = b & 0xff;
            // The percent sign itself is escaped too, as %25, so a percent sign in the output
            // always begins an escape.
            if (c >= 0x20 && c < 0x7f && c != '%') {
                out.append((char) c);
            } else {
                out.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return out.toString();
    }

    /**
     * Loads web links in the view itself and hands other schemes (mailto:, tel:, market: ...) to
     * the activity that shows the view.
     */
    public static class DefaultFLWebViewClient extends WebViewClient {
        protected final Activity activity;

        public DefaultFLWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Returning false lets the view load the link itself; a URL without a scheme counts as
            // a web link.
            if (scheme == null || scheme.equals("http") || scheme.equals("https")) {
                return false;
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // With no app for the scheme, the view is left to try the URL itself.
                return false;
            }
            return true;
        }
    }
}
