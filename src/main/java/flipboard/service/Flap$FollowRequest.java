/*
 * Sends a follow or unfollow call for one or more users on a social service and reports the parsed
 * JSON reply to a Flap$JSONResultObserver. The target ids come from the feed item's author, then
 * the explicit id list, then the section's TOC user; getServiceName resolves the service in the
 * same order. send stores the observer before calling the inherited submit, because performRequest
 * reads that field when it reports. A successful follow of exactly one user also records a timed
 * usage event; the observer reference is cleared once the request finishes.
 */
package flipboard.service;

import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.io.NetworkManager$BaseException;
import flipboard.io.UsageEvent;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.UserState$TargetAuthor;
import flipboard.util.Format;
import flipboard.util.JavaUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** A request to (un)follow one or more users on a social service. */
class Flap$FollowRequest extends Flap$FlapRequest {
    /** For requests to follow an item's author. */
    final FeedItem feedItem;

    /** The section to which this metric should be associated. */
    final Section section;

    /** For requests to follow multiple users at once. */
    final List<String> userIds;

    /** The service to follow through. null or empty to use the section's service. */
    final String serviceName;

    /** True if this is a follow request, false for an unfollow request. */
    final boolean follow;

    /**
     * Set by send and read by performRequest; it is reset to null after the outcome is reported,
     * so the request does not keep holding it.
     */
    Flap$JSONResultObserver observer;
    final Flap flap;

    /** Configure a request to (un)follow a FeedItem's author. */
    Flap$FollowRequest(final Flap flap, User user, Section section, FeedItem feedItem, boolean follow) {
        super(flap, user);
        this.flap = flap;
        this.feedItem = feedItem;
        this.section = section;
        // With userIds and serviceName null, performRequest and getServiceName take the id and
        // service from feedItem, or from the section's TOC entry when feedItem is null.
        this.userIds = null;
        this.serviceName = null;
        this.follow = follow;
    }

    /** Configure a request to follow multiple users. */
    Flap$FollowRequest(final Flap flap, User user, List<String> userIds, String serviceName) {
        super(flap, user);
        this.flap = flap;
        this.userIds = userIds;
        this.serviceName = serviceName;
        // With no feed item or section, the ids come from userIds and the service from
        // serviceName; this form can only follow, since follow is fixed to true.
        this.feedItem = null;
        this.section = null;
        this.follow = true;
    }

    /** Sends the request; the observer is told its outcome. */
    final void send(Flap$JSONResultObserver observer) {
        this.observer = observer;
        submit();
    }

    @Override
    protected final void performRequest() {
        // Start of the interval recorded in the usage event, so the duration covers URL building
        // and the network round trip.
        long startTimeMillis = System.currentTimeMillis();
        String endPoint = this.follow ? "/v1/social/follow" : "/v1/social/unfollow";
        List<String> userIds;
        // Priority order: a feed item wins even if a list was given, e.g. an item with userid "u1"
        // yields ["u1"]; the list is used only when non-empty; otherwise the section's TOC userid
        // is used.
        if (this.feedItem != null) {
            userIds = Arrays.asList(this.feedItem.userid);
        } else if (this.userIds != null && !this.userIds.isEmpty()) {
            userIds = this.userIds;
        } else if (this.section.tocSection.userid != null) {
            userIds = Arrays.asList(this.section.tocSection.userid);
        } else {
            userIds = null;
        }
        String apiUrl = flap.buildUrl(endPoint, this.user, "serviceUserid", userIds, "service", getServiceName());
        if (this.feedItem != null && this.feedItem.authorUsername != null) {
            // The author's username is appended as an extra query parameter, e.g.
            // "...&username=name", only for feed item requests that carry one.
            apiUrl = Format.format("%s&username=%s", apiUrl, this.feedItem.authorUsername);
        }
        try {
            Response response = Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(apiUrl).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build());
            // Only HTTP 200 is parsed; any other code is reported with the response's status
            // message.
            if (response.code() == 200) {
                FLObject result = JsonSerializationWrapper.fromStream(NetworkManager.instance.wrapResponseStream(response), FLObject.class);
                if (result != null) {
                    if (result.getBoolean("success")) {
                        // The usage event holds a single target author, so it is recorded only
                        // when one user id was sent; multi-user follows still notify success
                        // without an event.
                        if (userIds.size() == 1) {
                            UserState$TargetAuthor targetAuthor = new UserState$TargetAuthor();
                            targetAuthor.authorID = userIds.get(0);
                            targetAuthor.serviceName = getServiceName();
                            UsageEvent.record("follow", System.currentTimeMillis() - startTimeMillis, this.section, this.feedItem, targetAuthor);
                        }
                        this.observer.notifySuccess(result);
                    } else {
                        // On a reply without success, the server's "errormessage" field is passed
                        // on as the failure text.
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
            Flap.log.error(ioe2);
            this.observer.notifyFailure("unexpected exception: " + ioe2);
        } finally {
            // Clears the observer whether the request succeeded, failed or threw.
            if (this.observer != null) {
                this.observer = null;
            }
        }
    }

    /**
     * Called for both the URL and the usage event; because the fields it reads are final, both
     * calls give the same service.
     */
    private String getServiceName() {
        if (this.feedItem != null) {
            return this.feedItem.service;
        }
        if (!JavaUtil.isEmpty(this.serviceName)) {
            return this.serviceName;
        }
        return this.section.tocSection.service;
    }
}
