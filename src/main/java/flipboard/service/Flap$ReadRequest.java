package flipboard.service;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.io.NetworkManager$BaseException;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.util.HttpUtil;

import java.io.IOException;
import java.util.Collection;

/** A request to mark one or more FeedItems as read or unread. */
class Flap$ReadRequest extends Flap$FlapRequest {
    /**
     * Set by markRead or markUnread; performRequest notifies it without a null check.
     */
    Flap$JSONResultObserver observer;
    /** One of "read" or "unread": the action we want to perform on the FeedItems. */
    String action;
    /** The identifier of the service corresponding to this request. */
    String service;
    /** The sectionId of the channel from which to mark FeedItems read. */
    String sectionId;
    /** A collection of FeedItems to mark read or unread. */
    Collection<FeedItem> feedItems;
    final Flap flap;

    Flap$ReadRequest(final Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    /**
     * Mark a collection of FeedItems as read.
     * @param _sectionId The sectionId of the channel from which to mark FeedItems read.
     * @param _service The identifier of the service corresponding to this request.
     * @param itemIds A collection of Feeditems to mark read.
     * @param observer An instance of Flap.JSONResultObserver.
     */
    public final void markRead(String _sectionId, String _service, Collection<FeedItem> itemIds, Flap$JSONResultObserver observer) {
        this.action = "read";
        this.sectionId = _sectionId;
        this.service = _service;
        this.feedItems = itemIds;
        this.observer = observer;
        super.submit();
    }

    /**
     * Mark a collection of FeedItems as unread.
     * @param _sectionId The sectionId of the channel from which to mark FeedItems unread.
     * @param itemIds A collection of Feeditems to mark unread.
     * @param observer An instance of Flap.JSONResultObserver.
     */
    public final void markUnread(String _sectionId, Collection<FeedItem> itemIds, Flap$JSONResultObserver observer) {
        this.action = "unread";
        this.sectionId = _sectionId;
        // markUnread never sets service, so it keeps any earlier value, which is null on a fresh
        // request.
        this.feedItems = itemIds;
        this.observer = observer;
        super.submit();
    }

    /** Posts the item ids as form data to the read or unread endpoint. */
    @Override
    protected final void performRequest() {
        // The section and service go in the query string, while the item ids go in the POST body.
        String apiUrl = this.flap.buildUrl("/v1/social/" + this.action, this.user, "sectionid", this.sectionId, "service", this.service);
        StringBuilder sb = new StringBuilder();
        // A null or empty collection posts an empty body.
        if (this.feedItems != null) {
            for (FeedItem feedItem : this.feedItems) {
                // The separator goes only between entries, so items "a" and "b" give
                // "oid=a&oid=b".
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append("oid=").append(HttpUtil.urlEncode(feedItem.id));
            }
        }
        String postContent = sb.toString();
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android and so matches
            // the declared content type.
            Response response = Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(apiUrl).method("POST", RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), postContent.getBytes())).build());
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
