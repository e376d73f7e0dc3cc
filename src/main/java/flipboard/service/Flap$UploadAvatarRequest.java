/*
 * Uploads raw image bytes as the user's avatar. uploadAvatar stores the bytes, the MIME type and
 * the observer, then submits. performRequest POSTs the bytes to the uploadImage endpoint with type
 * Avatar. The reply's success flag chooses between notifySuccess and notifyFailure, and HTTP,
 * network and I/O errors also end in notifyFailure.
 */
package flipboard.service;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.io.NetworkManager$BaseException;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;

import java.io.IOException;

public class Flap$UploadAvatarRequest extends Flap$FlapRequest {
    private byte[] imageData;
    private String mimeType;
    Flap$JSONResultObserver resultObserver;

    /**
     * The fields are set before super.submit() because performRequest reads them; the request is
     * returned for chaining.
     */
    public final Flap$UploadAvatarRequest uploadAvatar(byte[] imageData, String mimeType, Flap$JSONResultObserver resultObserver) {
        this.imageData = imageData;
        this.mimeType = mimeType;
        this.resultObserver = resultObserver;
        super.submit();
        return this;
    }

    @Override
    protected final void performRequest() {
        String urlString = this.flap.buildUrl("/v1/flipboard/uploadImage", this.user, "type", "Avatar");
        try {
            // The body is the raw byte array, typed by the caller's MIME string.
            Response response = Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(urlString).method("POST", RequestBody.create(MediaType.parse(this.mimeType), this.imageData)).build());
            if (response.code() != 200) {
                this.resultObserver.notifyFailure("Unexpected response from flap: " + response.message());
                return;
            }
            FLObject json = JsonSerializationWrapper.fromStream(NetworkManager.instance.wrapResponseStream(response), FLObject.class);
            if (json != null) {
                boolean success = json.getBoolean("success");
                if (success) {
                    this.resultObserver.notifySuccess(json);
                } else {
                    this.resultObserver.notifyFailure(json.getString("errormessage"));
                }
            } else {
                this.resultObserver.notifyFailure("Unexpected null response from flap");
            }
        } catch (NetworkManager$BaseException e) {
            this.resultObserver.notifyFailure(e.getMessage());
        } catch (IOException e2) {
            Flap.log.error(e2);
            this.resultObserver.notifyFailure("unexpected exception: " + e2);
        } finally {
            // Cleared on every path, so the observer is not held once the request ends.
            this.resultObserver = null;
        }
    }

    public Flap$UploadAvatarRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    final Flap flap;
}
