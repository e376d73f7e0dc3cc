/*
 * A static handler with no state. handleUri scans the configured services in order, and on the
 * first domain match for a service the user hasn't connected, it starts that service's login from
 * the application context.
 */
package flipboard.service;

import android.content.Intent;
import android.net.Uri;

import flipboard.activities.ServiceLoginActivity;
import flipboard.app.FlipboardApplication;
import flipboard.model.ConfigService;

/**
 * Handles links to the social services the app connects to.
 */
public class SocialService {

    /**
     * A link into a service's site (a host among its content domains) that the user has not
     * connected yet opens that service's login. Returns whether the link was handled; other links
     * are left to the caller.
     */
    public static boolean handleUri(Uri uri) {
        String host = uri.getHost();
        FlipboardManager manager = FlipboardManager.instance;
        // With no host (such as an opaque URI) or no signed-in user there is nothing to match
        // against, so the link is declined.
        if (host == null || manager.user == null) {
            return false;
        }
        for (ConfigService service : manager.getConfigServices()) {
            // Services that list no domains, or that the user has already connected, are skipped.
            if (service.contentDomainURLs == null || manager.user.getAccount(service.id) != null) {
                continue;
            }
            for (String domain : service.contentDomainURLs) {
                // Case-insensitive exact or subdomain match. Domain "example.org" accepts
                // "example.org" and "news.example.org", while the leading dot keeps
                // "myexample.org" out.
                if (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase())) {
                    Intent intent = new Intent(FlipboardApplication.instance, ServiceLoginActivity.class);
                    intent.putExtra("service", service.id);
                    // Required because the activity is started from the application context rather
                    // than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FlipboardApplication.instance.startActivity(intent);
                    return true;
                }
            }
        }
        return false;
    }
}
