/*
 * Removes a social service from the user's account through the removeService endpoint and reports
 * the parsed JSON reply. No setter is shown: callers assign the package-private service and
 * observer fields directly before submitting. The observer is optional, because each notification
 * is guarded by a null check, so the call can also be sent with no one listening.
 */
package flipboard.service;

import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.io.NetworkManager$BaseException;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;

import java.io.IOException;

/** A request to logout of a social service, to be observed by Flap.JSONResultObserver. */
class Flap$LogoutRequest extends Flap$FlapRequest {
    /**
     * The identifier of the service to remove, sent as the "service" parameter.
     */
    String service;
    Flap$JSONResultObserver observer;
    final Flap flap;

    Flap$LogoutRequest(final Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    @Override
    protected final void performRequest() {
        // The only query parameter is the service; the user comes from the base request.
        String apiUrl = this.flap.buildUrl("/v1/flipboard/removeService", this.user, "service", this.service);
        try {
            Response response = Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(apiUrl).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build());
            // Without an observer the reply is not parsed at all; the request still goes out.
            if (this.observer != null) {
                if (response.code() == 200) {
                    FLObject result = JsonSerializationWrapper.fromStream(NetworkManager.instance.wrapResponseStream(response), FLObject.class);
                    if (result != null) {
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
            }
            if (this.observer != null) {
                this.observer = null;
            }
        } catch (NetworkManager$BaseException ioe) {
            // Exceptions, like replies, are reported only when an observer is present.
            if (this.observer != null) {
                this.observer.notifyFailure(ioe.getMessage());
            }
        } catch (IOException ioe2) {
            Flap.log.error(ioe2);
            if (this.observer != null) {
                this.observer.notifyFailure("unexpected exception: " + ioe2);
            }
        } finally {
            // Runs after every outcome, so no observer outlives the request.
            if (this.observer != null) {
                this.observer = null;
            }
        }
    }
}
