/*
 * Fetches one page of a follower-type list, or looks up users by email address, and passes the
 * JSON answer to an observer. The static helpers fill the given request's fields and submit it;
 * performRequest then builds the URL from the list type and sends a GET, or a form POST when
 * emails were given.
 */
package flipboard.service;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import flipboard.io.NetworkManager;
import flipboard.util.HttpUtil;

import java.util.List;
import java.util.Locale;

/**
 * Loads a page of a user's followers, followings or suggested follows; the answer has "items"
 * (the users' section links) and the next "pageKey", or none after the last page.
 */
public class Flap$FollowListRequest extends Flap$FlapRequest {
    final Flap flap;
    private String userId;
    private String pageKey;
    private Flap$FollowListType listType;
    private boolean loadUserLinks;
    private String serviceId;
    /** For SUGGESTED_FOLLOWERS_FROM_EMAIL: the addresses to find users for. */
    private List<String> emails;
    private Flap$JSONResultObserver observer;

    public Flap$FollowListRequest(FlipboardManager manager, User user) {
        super(manager.getFlap(), user);
        this.flap = manager.getFlap();
    }

    /**
     * Loads a page of the list; a null pageKey asks for the first page.
     * @param loadUserLinks true to ask for the users' own section links too.
     */
    public static void requestFollowList(Flap$FollowListRequest request, String userId, String pageKey, Flap$FollowListType listType, boolean loadUserLinks, String serviceId, Flap$JSONResultObserver observer) {
        request.userId = userId;
        request.pageKey = pageKey;
        request.listType = listType;
        request.loadUserLinks = loadUserLinks;
        request.serviceId = serviceId;
        request.observer = observer;
        request.submit();
    }

    /** Finds the users that have the given email addresses. */
    public static void requestFollowListFromEmails(Flap$FollowListRequest request, String userId, List<String> emails, String serviceId, Flap$JSONResultObserver observer) {
        request.userId = userId;
        request.emails = emails;
        // The email lookup leaves pageKey and loadUserLinks untouched, so a new request sends
        // neither.
        request.listType = Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL;
        request.serviceId = serviceId;
        request.observer = observer;
        request.submit();
    }

    @Override
    protected final void performRequest() {
        // For example FOLLOWERS asks /v1/social/followers and SUGGESTED_FOLLOWERS_FROM_EMAIL
        // /v1/social/suggested_followers_from_email.
        String url = this.flap.buildUrl("/v1/social/" + this.listType.name().toLowerCase(Locale.US), this.user, "serviceUserid", this.userId,
                "service", this.serviceId, "pageKey", this.pageKey, "loadUserLinks", this.loadUserLinks ? Boolean.TRUE : null);
        // A null pageKey, serviceId or userId drops its parameter, and loadUserLinks is sent only
        // when true, as loadUserLinks=true. Only a request filled by requestFollowListFromEmails
        // has a non-null emails list and posts; all others send a GET.
        if (this.emails == null) {
            Flap.executeJsonRequest(this.observer, url);
            return;
        }
        // The addresses go in the POST body, as "email=a&email=b".
        StringBuilder body = new StringBuilder();
        for (String email : this.emails) {
            // The separator is chosen by the body's length, so only the first address goes without
            // a leading &, and each address is URL-encoded on its own.
            body.append(body.length() > 0 ? "&" : "").append("email=").append(HttpUtil.urlEncode(email));
        }
        // The same URL, query parameters included, is used for the POST, and the answer is judged
        // by its success flag just like a GET.
        Flap.executeJsonRequest(this.observer, NetworkManager.instance.newRequestBuilder().url(url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), body.toString())).build());
    }
}
