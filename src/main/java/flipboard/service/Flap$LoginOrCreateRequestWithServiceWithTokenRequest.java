package flipboard.service;

import com.squareup.okhttp.Response;

import flipboard.abtest.Experiments;
import flipboard.io.NetworkManager;
import flipboard.io.NetworkManager$BaseException;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.UserInfo;
import flipboard.model.UserState$State;

import java.io.IOException;
import java.util.List;

/** A request to (re)login to a specific service with known access token. */
public class Flap$LoginOrCreateRequestWithServiceWithTokenRequest extends Flap$FlapRequest {
    /**
     * All four fields are set by login before submit, which keeps them consistent for
     * performRequest.
     */
    private String accessToken;
    private String apiServerUrl;
    private String endpoint;
    private String service;
    Flap$TypedResultObserver<UserInfo> observer;
    final Flap flap;

    public Flap$LoginOrCreateRequestWithServiceWithTokenRequest(final Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    /**
     * Configure and submit the login request.
     * @param service A unique identifier identifying which service we are logging in through.
     * @param accessToken The access token that may be used to access the service.
     * @param apiServerUrl The service's API server url, or null to leave it out of the request.
     * @param endpoint The flap endpoint to call.
     * @param observer Notified with the resulting UserInfo or an error message.
     */
    public Flap$LoginOrCreateRequestWithServiceWithTokenRequest login(String service, String accessToken, String apiServerUrl, String endpoint, Flap$TypedResultObserver<UserInfo> observer) {
        this.service = service;
        this.accessToken = accessToken;
        this.observer = observer;
        this.apiServerUrl = apiServerUrl;
        this.endpoint = endpoint;
        super.submit();
        return this;
    }

    @Override
    protected final void performRequest() {
        String apiUrl;
        // The api_server_url parameter is sent only when one was given; otherwise it is left out
        // of the URL entirely.
        if (this.apiServerUrl == null) {
            apiUrl = this.flap.buildUrl(this.endpoint, this.user, "service", this.service, "access_token", this.accessToken);
        } else {
            apiUrl = this.flap.buildUrl(this.endpoint, this.user, "service", this.service, "access_token", this.accessToken, "api_server_url", this.apiServerUrl);
        }
        try {
            Response response = Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(apiUrl).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build());
            // A non-200 response reports only the numeric status as text, e.g. "401", not a
            // message.
            if (response.code() == 200) {
                UserInfo userInfo = JsonSerializationWrapper.fromStream(NetworkManager.instance.wrapResponseStream(response), UserInfo.class);
                // If the body parses to null, the observer gets no callback on this path.
                if (userInfo != null) {
                    // Server experiments are saved for every parsed response, before the observer
                    // hears of it.
                    Experiments.saveServerExperiments(userInfo.experiments);
                    // Only the first user state is considered; a null or empty list means no
                    // section pages are applied.
                    UserState$State userState = (userInfo.states == null || userInfo.states.size() <= 0) ? null : userInfo.states.get(0);
                    if (!(userState == null || userState.data == null || userState.data._more == null)) {
                        // Section pages are applied to userInfo before notifySuccess, so the
                        // observer already sees them.
                        List sectionPages = (List) userState.data._more.get("tocSectionPages");
                        if (sectionPages != null) {
                            userInfo.applySectionPages(sectionPages);
                        }
                    }
                    this.observer.notifySuccess(userInfo);
                }
            } else {
                this.observer.notifyFailure(Integer.toString(response.code()));
            }
            // Drops the reference once notified, so a finished request no longer holds the
            // observer.
            if (this.observer != null) {
                this.observer = null;
            }
        } catch (NetworkManager$BaseException ioe) {
            this.observer.notifyFailure(ioe.getMessage());
        } catch (IOException ioe2) {
            Flap.log.error(ioe2);
            this.observer.notifyFailure("unexpected exception: " + ioe2);
        } finally {
            if (this.observer != null) {
                this.observer = null;
            }
        }
    }
}
