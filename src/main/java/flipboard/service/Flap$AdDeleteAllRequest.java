/*
 * Sends one JSON request to the deleteAll path of the internal ad server. submit stores the
 * observer and starts the request, and performRequest builds the URL for the user and passes the
 * observer to executeJsonRequest.
 */
package flipboard.service;

import android.content.Context;

/**
 * Asks the internal ad server (the "adserver_internal_baseurl" setting) to forget the user's ad
 * frequency caps.
 */
public class Flap$AdDeleteAllRequest extends Flap$FlapRequest {
    final Flap flap;
    private Flap$JSONResultObserver observer;

    public Flap$AdDeleteAllRequest(FlipboardManager manager, User user) {
        super(manager.getFlap(), user);
        this.flap = manager.getFlap();
    }

    public final void submit(Flap$JSONResultObserver observer) {
        // Set before super.submit, because performRequest reads it.
        this.observer = observer;
        super.submit();
    }

    @Override
    protected final void performRequest() {
        // The base URL comes from the "flipboard_settings" preferences, with a built-in default
        // when the setting is missing.
        String baseUrl = this.flap.context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).getString("adserver_internal_baseurl", "http://adserver-internal.example:35468");
        Flap.executeJsonRequest(this.observer, this.flap.buildUrlOnBase(baseUrl, "/v1/ads/deleteAll", this.user));
    }
}
