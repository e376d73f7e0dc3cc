/*
 * Likes or unlikes a feed item on its service and reports the outcome to a ServiceReloginObserver.
 * likeOrUnlike stores the direction, extras and observer, then submits through the base request.
 * performRequest calls the like or unlike endpoint with the item's activity id plus any extras. On
 * success it records a timed usage event before notifying. A failure whose reply asks for
 * "relogin" is routed to reloginToService instead of notifyFailure.
 */
package flipboard.service;

import android.os.Bundle;

import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.io.NetworkManager$BaseException;
import flipboard.io.UsageEvent;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;

import java.io.IOException;

/** A request to like or unlike a {@link FeedItem}. */
public class Flap$LikeUnlikeRequest extends Flap$FlapRequest {
    /**
     * Its activity id identifies the target, and it is passed to the usage event.
     */
    final FeedItem feedItem;

    /** The section to which this metric should be associated. */
    final Section section;
    /**
     * Set on each likeOrUnlike call; it picks both the endpoint and the usage event name.
     */
    boolean like;
    private Bundle extras;
    /**
     * Besides success and failure, this observer can be asked to log in to a service again.
     */
    ServiceReloginObserver observer;
    final Flap flap;

    /** Instantiate a new LikeUnlikeRequest. */
    public Flap$LikeUnlikeRequest(final Flap flap, User user, Section section, FeedItem feedItem) {
        super(flap, user);
        this.flap = flap;
        this.section = section;
        this.feedItem = feedItem;
    }

    /**
     * Configure and submit the request for liking or unliking.
     * @param like True for a "like" request, false for an "unlike" request.
     * @param extras Any extra parameters we should add to the call.
     * @param observer An instance of ServiceReloginObserver.
     */
    public final Flap$LikeUnlikeRequest likeOrUnlike(boolean like, Bundle extras, ServiceReloginObserver observer) {
        // All three fields are set before submit, because performRequest reads them.
        this.like = like;
        this.observer = observer;
        this.extras = extras;
        super.submit();
        return this;
    }

    @Override
    protected final void performRequest() {
        String action;
        if (this.like) {
            action = "like";
        } else {
            action = "unlike";
        }
        long startTimeMillis = System.currentTimeMillis();
        // For example, a like call becomes "/v1/social/like" with the item's activity id as "oid".
        String url = this.flap.buildUrl("/v1/social/" + action, this.user, "oid", this.feedItem.getItemActivityId());
        if (this.extras != null) {
            // Each extra becomes a raw "&key=value" pair using the Bundle's string value, e.g. key
            // "a" holding "1" appends "&a=1".
            for (String key : this.extras.keySet()) {
                url = url + "&" + key + "=" + this.extras.getString(key);
            }
        }
        try {
            Response response = Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(url).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build());
            if (response.code() == 200) {
                FLObject result = JsonSerializationWrapper.fromStream(NetworkManager.instance.wrapResponseStream(response), FLObject.class);
                if (result != null) {
                    if (result.getBoolean("success")) {
                        // The event is named "liked" or "unliked" and timed from just before the
                        // URL was built; there is no target author.
                        UsageEvent.record(this.like ? "liked" : "unliked", System.currentTimeMillis() - startTimeMillis, this.section, this.feedItem, null);
                        this.observer.notifySuccess(result);
                    } else {
                        String responseAction = result.getString("action");
                        String message = result.getString("errormessage");
                        if (message != null) {
                            // A reply with an error message but no "relogin" action is a plain
                            // failure; with "relogin", the observer gets the reply's "service" and
                            // the message so it can prompt a new login.
                            if (responseAction == null || !responseAction.equals("relogin")) {
                                this.observer.notifyFailure(result.getString("errormessage"));
                            }
                            else {
                                this.observer.reloginToService(null, result.getString("service"), message);
                            }
                        }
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
            // Unexpected IO errors are logged before being reported.
            Flap.log.error(ioe2);
            this.observer.notifyFailure("unexpected exception: " + ioe2);
        } finally {
            // Clears the observer on every exit path.
            if (this.observer != null) {
                this.observer = null;
            }
        }
    }
}
