/*
 * Asks the server to expand a shortened URL and reports the parsed JSON reply to a
 * Flap$JSONResultObserver. lengthenUrl stores the URL and observer, submits through the base
 * request and returns the request for chaining. performRequest sends the URL as a query parameter
 * in a bodiless POST, passes a reply marked success to the observer as is, and otherwise passes on
 * its "errormessage" or an HTTP or IO failure text.
 */
package flipboard.service;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.io.NetworkManager$BaseException;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;

import java.io.IOException;

/** A request to convert a shortened URL back to the underlying long URL. */
class Flap$LengthenUrlRequest extends Flap$FlapRequest {
    /** The shortened URL to convert. */
    private String url = null;

    Flap$JSONResultObserver observer;
    final Flap flap;

    protected Flap$LengthenUrlRequest(final Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    /**
     * Convert a shortened URL to the underlying long URL.
     * @param url The shortened URL.
     * @param observer The observer notified of the result.
     * @return The LengthenUrlRequest object, for chaining.
     */
    public final Flap$LengthenUrlRequest lengthenUrl(String url, Flap$JSONResultObserver observer) {
        // Both fields must be set before submit, since performRequest reads them.
        this.url = url;
        this.observer = observer;
        super.submit();
        return this;
    }

    @Override
    protected final void performRequest() {
        // The short URL travels as the "url" query parameter built by buildUrl, not in a request
        // body.
        String apiUrl = this.flap.buildUrl("/v1/social/lengthenURL", this.user, "url", this.url);
        try {
            // A POST with a null body; all inputs are already in the URL's query string.
            Response response = Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(apiUrl).method("POST", (RequestBody) null).build());
            if (response.code() == 200) {
                FLObject result = JsonSerializationWrapper.fromStream(NetworkManager.instance.wrapResponseStream(response), FLObject.class);
                if (result != null) {
                    // The whole reply object goes to the observer, which reads the long URL from
                    // it.
                    if (result.getBoolean("success")) {
                        this.observer.notifySuccess(result);
                    } else {
                        this.observer.notifyFailure(result.getString("errormessage"));
                    }
                } else {
                    this.observer.notifyFailure("Unexpected null response from flap");
                }
            } else {
                this.observer.notifyFailure("Unexpected response from flap: " + response.message());
            }
            if (this.observer != null) {
                this.observer = null;
            }
        } catch (NetworkManager$BaseException ioe) {
            // Network-layer failures are reported with their own message, without logging.
            this.observer.notifyFailure(ioe.getMessage());
        } catch (IOException ioe2) {
            Flap.log.error(ioe2);
            this.observer.notifyFailure("unexpected exception: " + ioe2);
        } finally {
            // The observer is released on every path, so it is not kept after the request ends.
            if (this.observer != null) {
                this.observer = null;
            }
        }
    }
}
