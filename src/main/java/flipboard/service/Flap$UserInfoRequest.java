/*
 * Fetches the user's info together with the "user" state at a given revision and passes the parsed
 * UserInfo to a typed observer. requestUserInfo stores the revision and observer and submits;
 * performRequest sends the request with a form content-type header. Before success is reported,
 * the first returned state is checked for a tocSectionPages list under its data's _more map, and
 * that list is applied to the result. Non-200 replies, null replies and network or I/O errors go
 * to notifyFailure.
 */
package flipboard.service;

import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.io.NetworkManager$BaseException;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.UserInfo;
import flipboard.model.UserState$Data;
import flipboard.model.UserState$State;

import java.io.IOException;
import java.util.List;

class Flap$UserInfoRequest extends Flap$FlapRequest {
    protected Flap$TypedResultObserver<UserInfo> resultObserver;
    private int revisions;

    /**
     * The observer and revision are stored before super.submit(), because performRequest reads
     * both.
     */
    public final Flap$UserInfoRequest requestUserInfo(int revisions, Flap$TypedResultObserver<UserInfo> resultObserver) {
        this.resultObserver = resultObserver;
        this.revisions = revisions;
        super.submit();
        return this;
    }

    @Override
    protected final void performRequest() {
        String urlString = this.flap.buildUrl("/v1/flipboard/userInfo", this.user, "states", "user", "revisions", Integer.valueOf(this.revisions));
        try {
            Response response = Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(urlString).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build());
            if (response.code() != 200) {
                this.resultObserver.notifyFailure("Unexpected response from flap: " + response.message());
                return;
            }
            UserInfo result = JsonSerializationWrapper.fromStream(NetworkManager.instance.wrapResponseStream(response), UserInfo.class);
            if (result != null) {
                UserState$State state;

                // A missing or empty states list leaves state null, so the result is reported
                // unchanged.
                if (result.states == null || result.states.size() <= 0) {
                    state = null;
                } else {
                    state = result.states.get(0);
                }

                if (state != null) {
                    UserState$Data data = state.data;
                    // Only when the first state carries data with a _more map holding
                    // tocSectionPages are those pages applied to the result.
                    if (data != null && data._more != null) {
                        List pages = (List) data._more.get("tocSectionPages");
                        if (pages != null) {
                            result.applySectionPages(pages);
                        }
                    }
                }

                this.resultObserver.notifySuccess(result);
            } else {
                this.resultObserver.notifyFailure("Null response from flap");
            }
        } catch (NetworkManager$BaseException e) {
            this.resultObserver.notifyFailure(e.getMessage());
        } catch (IOException e2) {
            Flap.log.error(e2);
            this.resultObserver.notifyFailure("unexpected exception: " + e2);
        } finally {
            // Cleared on every path, so the observer is released once the request ends.
            this.resultObserver = null;
        }
    }

    Flap$UserInfoRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    final Flap flap;
}
