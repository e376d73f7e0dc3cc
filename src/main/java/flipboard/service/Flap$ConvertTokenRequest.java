/*
 * Sends the other app's token to the server and passes the JSON answer to an observer; request
 * stores both, then queues the work for a flap thread.
 */
package flipboard.service;

/**
 * Trades an oauth token handed over by another app for the user's ids; the answer carries
 * "userid", "udid" and "tuuid".
 */
public class Flap$ConvertTokenRequest extends Flap$FlapRequest {
    final Flap flap;
    private String token;
    private Flap$JSONResultObserver observer;

    public Flap$ConvertTokenRequest(FlipboardManager manager, User user) {
        super(manager.getFlap(), user);
        this.flap = manager.getFlap();
    }

    public final void request(String token, Flap$JSONResultObserver observer) {
        this.token = token;
        this.observer = observer;
        super.submit();
    }

    @Override
    protected final void performRequest() {
        // The token goes as the oauth_token URL parameter, and a null token leaves the parameter
        // out.
        Flap.executeJsonRequest(this.observer, this.flap.buildUrl("/v1/flipboard/convertToken", this.user, "oauth_token", this.token));
    }
}
