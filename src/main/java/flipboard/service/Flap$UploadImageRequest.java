/*
 * Uploads an image file with a width, a height and a reserved value, and reports the outcome to a
 * JSON observer. requestImageUpload stores the inputs and submits. performRequest then POSTs the
 * file to the imageURL endpoint, with width, height and reserved as query parameters. A non-200
 * status, a null reply, success false, or a network or I/O error ends in notifyFailure; otherwise
 * the whole parsed object goes to notifySuccess.
 */
package flipboard.service;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.io.NetworkManager$BaseException;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;

import java.io.File;
import java.io.IOException;

public class Flap$UploadImageRequest extends Flap$FlapRequest {
    private File imageFile;
    private String mediaType;
    private String reserved;
    Flap$JSONResultObserver resultObserver;
    private int width;
    private int height;

    /**
     * All inputs are stored before super.submit(), since performRequest reads them from the
     * fields. It returns this.
     */
    public final Flap$UploadImageRequest requestImageUpload(String reserved, File imageFile, String mediaType, int width, int height, Flap$JSONResultObserver resultObserver) {
        this.reserved = reserved;
        this.imageFile = imageFile;
        this.mediaType = mediaType;
        this.resultObserver = resultObserver;
        this.width = width;
        this.height = height;
        super.submit();
        return this;
    }

    @Override
    protected final void performRequest() {
        String urlString = this.flap.buildUrl("/v1/social/imageURL", this.user, "width", Integer.valueOf(this.width), "height", Integer.valueOf(this.height), "reserved", this.reserved);
        try {
            // The file itself is the request body, with its content type taken from the caller's
            // mediaType string.
            Response response = Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(urlString).method("POST", RequestBody.create(MediaType.parse(this.mediaType), this.imageFile)).build());
            if (response.code() != 200) {
                this.resultObserver.notifyFailure("Unexpected response from flap: " + response.message());
                return;
            }
            FLObject json = JsonSerializationWrapper.fromStream(NetworkManager.instance.wrapResponseStream(response), FLObject.class);
            if (json != null) {
                // A false success flag passes the server's errormessage field to the observer as
                // the failure text.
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
            // The observer is dropped on every path, including the error returns above.
            this.resultObserver = null;
        }
    }

    public Flap$UploadImageRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    final Flap flap;
}
