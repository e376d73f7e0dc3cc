/*
 * Reads the user's state from the server or posts a new one, chosen by whether a state was given,
 * and hands the parsed UserState to the observer. fetch and send store their inputs and queue the
 * request; performRequest then runs on a flap thread.
 */
package flipboard.service;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.UserState;

import java.io.IOException;

/**
 * Reads or writes the user's state on the server. Both answer with a UserState: fetch with the
 * server's state, send with "success" and the new "revision".
 */
public class Flap$UserStateRequest extends Flap$FlapRequest {
    final Flap flap;
    /** The state to send, or null to fetch. */
    private UserState state;
    /**
     * An int is never null, so the revision parameter is always sent, -1 included.
     */
    private int revision;
    private Flap$TypedResultObserver<UserState> observer;

    public Flap$UserStateRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    /** Fetches the state; revision is the one held locally, or -1 for none. */
    public final void fetch(int revision, Flap$TypedResultObserver<UserState> observer) {
        this.revision = revision;
        this.observer = observer;
        super.submit();
    }

    /** Sends the state as the user's new state. */
    public final void send(UserState state, Flap$TypedResultObserver<UserState> observer) {
        this.state = state;
        this.observer = observer;
        super.submit();
    }

    @Override
    protected final void performRequest() {
        try {
            UserState result;
            if (this.state == null) {
                result = Flap.fetch(this.flap.buildUrl("/v1/flipboard/userState", this.user, "type", "user", "revision", this.revision), UserState.class);
            } else {
                String url = this.flap.buildUrl("/v1/flipboard/updateUserState", this.user, "type", "user");
                // The whole state is serialized to JSON and posted, while type=user and the ids
                // stay in the query string.
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonSerializationWrapper.toJson(this.state));
                Request request = NetworkManager.instance.newRequestBuilder().url(url).post(body).build();
                // Flap.parse rejects a non-200 status or an empty body with an IOException, so the
                // observer gets a failure instead of null.
                result = Flap.parse(Flap.executeRequest(request), UserState.class);
            }
            this.observer.notifySuccess(result);
        } catch (IOException e) {
            this.observer.notifyFailure(e.getMessage());
        }
    }
}
