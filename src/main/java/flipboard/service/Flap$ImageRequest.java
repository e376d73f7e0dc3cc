/*
 * Fetches cover images for a list of sections and hands the observer a map from String to Image.
 * fetchSectionCovers stores the ids and observer, submits through the base request and returns the
 * request itself. performRequest adds one sections parameter per id, parses the reply through a
 * descriptor into a FlapObjectResult, and reports its result, its error message or the HTTP status
 * message. The observer reference is cleared afterwards.
 */
package flipboard.service;

import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.io.NetworkManager$BaseException;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FlapObjectResult;
import flipboard.model.Image;
import flipboard.util.HttpUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class Flap$ImageRequest extends Flap$FlapRequest {
    /**
     * Typed observer; it receives the parsed map on success, or a message string on failure.
     */
    Flap$TypedResultObserver<Map<String, Image>> observer;
    private List<String> sectionIds;
    final Flap flap;

    Flap$ImageRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    /**
     * Both fields are set before submit, because performRequest reads them to build the URL and to
     * report.
     */
    public final Flap$ImageRequest fetchSectionCovers(List<String> sectionIds, Flap$TypedResultObserver<Map<String, Image>> observer) {
        this.sectionIds = sectionIds;
        this.observer = observer;
        super.submit();
        return this;
    }

    @Override
    protected final void performRequest() {
        String baseUrl = this.flap.buildUrl("/v1/users/sectionCover", this.user);
        // Each id becomes its own repeated, URL-encoded parameter, e.g. ["s1", "s2"] appends
        // "&sections=s1&sections=s2". A null or empty list sends no sections parameter.
        if (this.sectionIds != null) {
            StringBuilder urlBuilder = new StringBuilder();
            for (String sectionId : this.sectionIds) {
                urlBuilder.append("&sections=").append(HttpUtil.urlEncode(sectionId));
            }
            baseUrl = baseUrl + urlBuilder.toString();
        }
        try {
            Response response = Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(baseUrl).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build());
            if (response.code() == 200) {
                // Parsing goes through a descriptor object built around this request rather than a
                // plain class, and the result is cast to FlapObjectResult.
                FlapObjectResult result = (FlapObjectResult) JsonSerializationWrapper.fromStreamDescriptor(NetworkManager.instance.wrapResponseStream(response), new Flap$ImageRequest$1(this));
                if (result != null) {
                    if (result.success) {
                        // The generic result field is cast unchecked to the map type the observer
                        // expects.
                        this.observer.notifySuccess((Map<String, Image>) result.result);
                    } else {
                        this.observer.notifyFailure(result.errormessage);
                    }
                } else {
                    this.observer.notifyFailure("Unexpected null response from flap ImageRequest");
                }
            } else {
                // A status other than 200 skips parsing and reports the status message.
                this.observer.notifyFailure("Unexpected response from flap: " + response.message());
            }
            if (this.observer != null) {
                this.observer = null;
            }
        } catch (NetworkManager$BaseException ioe) {
            this.observer.notifyFailure(ioe.getMessage());
        } catch (IOException ioe2) {
            // Unexpected IO errors are logged before being reported, unlike network-layer
            // exceptions.
            Flap.log.error(ioe2);
            this.observer.notifyFailure("unexpected exception: " + ioe2);
        } finally {
            // Reset runs on every path, including after a caught exception.
            if (this.observer != null) {
                this.observer = null;
            }
        }
    }
}
