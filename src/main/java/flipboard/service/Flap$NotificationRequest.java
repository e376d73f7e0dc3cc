package flipboard.service;

import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.io.NetworkManager$BaseException;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;

import java.io.IOException;

/** A request to add or remove a device to the notification service to enable notifications on this device. */
public class Flap$NotificationRequest extends Flap$FlapRequest {
    /** Either "register" or "unregister": the action we want to request be performed. */
    String action;
    /** The application's unique registration ID. */
    String registrationId;

    /**
     * Set by register or unregister right before submission; performRequest notifies it without a
     * null check.
     */
    Flap$JSONResultObserver observer;
    final Flap flap;

    public Flap$NotificationRequest(final Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    /**
     * Add this device to the notification service.
     * @param deviceCookieValue The application's unique registration ID.
     * @param observer An instance of Flap.JSONResultObserver.
     */
    public final void register(String deviceCookieValue, Flap$JSONResultObserver observer) {
        // The action names the endpoint: "register" gives "/v1/social/registerNotification".
        this.action = "register";
        this.registrationId = deviceCookieValue;
        this.observer = observer;
        super.submit();
    }

    /**
     * Remove this device from the notification service.
     * @param deviceCookieValue The application's unique registration ID.
     * @param observer An instance of Flap.JSONResultObserver.
     */
    public final void unregister(String deviceCookieValue, Flap$JSONResultObserver observer) {
        // Same as register except for the action, so it posts to
        // "/v1/social/unregisterNotification".
        this.action = "unregister";
        this.registrationId = deviceCookieValue;
        this.observer = observer;
        super.submit();
    }

    @Override
    protected final void performRequest() {
        String baseUrl = this.flap.buildUrl("/v1/social/" + this.action + "Notification", this.user, "registrationId", this.registrationId);
        try {
            Response response = Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(baseUrl).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build());
            // Only a 200 response is parsed; any other status reports the HTTP status message.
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
            if (this.observer != null) {
                this.observer = null;
            }
        } catch (NetworkManager$BaseException ioe) {
            this.observer.notifyFailure(ioe.getMessage());
        } catch (IOException ioe2) {
            // Passes on only the exception message, which may be null, and does not log it.
            this.observer.notifyFailure(ioe2.getMessage());
        } finally {
            // Drops the reference once notified, so a finished request no longer holds the
            // observer.
            if (this.observer != null) {
                this.observer = null;
            }
        }
    }
}
