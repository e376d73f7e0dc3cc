/*
 * Entry activity for links opened from the Facebook app. It records Facebook as the app-entry
 * source and wraps the incoming URI in a resolve section path. It then starts that section and
 * closes itself without showing any UI.
 */
package flipboard.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FlipboardFragmentActivity;

import flipboard.model.UsageEventV2;
import flipboard.util.HttpUtil;
import flipboard.util.Log;

public class FacebookDeepLinkHandler extends FlipboardFragmentActivity {
    private static final Log LOG = Log.getLog("facebookdeeplinkhandler");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = new Bundle();
            extras.putString("source", "facebook_app");
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2.AppEnterNavFrom.facebook_app;
            Uri data = intent.getData();
            if (data != null) {
                String urlString = data.toString();
                // The URL is encoded, prefixed with "url/", and encoded again, so the whole link
                // travels as one path segment after "resolve/flipboard/".
                Intent newIntent = Section.createIntent(this, (("resolve/flipboard/") + HttpUtil.urlEncode("url/" + HttpUtil.urlEncode(urlString))), extras);
                startActivity(newIntent);
            }
        }
        // Runs in every case, even with no intent or no data, so this activity never stays on
        // screen.
        finish();
    }
}
