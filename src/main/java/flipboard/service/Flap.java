/*
 * Central client for the content server: it holds the thread pool every request runs on, builds
 * request URLs carrying the user and device ids, and offers the shared steps for sending, checking
 * and parsing answers. Request classes call buildUrl, then fetch, parse or executeJsonRequest from
 * their performRequest, so every outcome reaches an observer on a flap thread. Its own convenience
 * methods create and submit a new request per call, some as anonymous Flap$FlapRequest subclasses.
 */
package flipboard.service;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import flipboard.activities.SettingsFragment;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigService;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.SectionListResult;
import flipboard.util.HttpUtil;
import flipboard.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's client for its content server. Every request URL is built by {@link #buildUrl} on the
 * base URL of the "server_baseurl" setting, and requests run on background threads through
 * {@link NetworkManager}.
 */
public class Flap {
    public static final Log log = Log.getLog("flap");

    /** The background threads that submitted requests run on. */
    static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // A cached pool makes a new thread whenever none is idle and reuses idle ones, so
            // requests never wait behind each other; every thread is named flap.
            Thread thread = new Thread(runnable, "flap");
            // Daemon threads do not keep the process alive while a request is pending.
            thread.setDaemon(true);
            return thread;
        }
    });

    public final FlipboardManager manager;
    public final Context context;

    /** Update requests that were created and have not finished yet. */
    final List<Flap$UpdateRequest> activeRequests = new ArrayList<Flap$UpdateRequest>();

    public Flap(FlipboardManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    /** The server's base URL without a trailing slash: the setting, else the default server. */
    public final String getBaseUrl() {
        // Read on every call, so a changed server setting takes effect for the next URL built.
        String url = this.context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).getString("server_baseurl", SettingsFragment.defaultServerUrl);
        // Only one slash is removed: "base/" becomes "base", but "base//" becomes "base/".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Builds a request URL: the base URL, the path, the user and device ids, then the name/value
     * pairs of params. A null value leaves its name out, and each element of a Collection value
     * repeats the name, so ("oid", ["a", "b"]) gives "&oid=a&oid=b".
     */
    public final String buildUrl(String path, User user, Object... params) {
        return buildUrlOnBase(getBaseUrl(), path, user, params);
    }

    /**
     * Does the work of buildUrl on an explicit base, and expects params to hold name, value pairs.
     */
    final String buildUrlOnBase(String baseUrl, String path, User user, Object... params) {
        StringBuilder url = new StringBuilder(baseUrl);
        // A slash is added only when the path lacks one, so "v1/x" and "/v1/x" give the same URL.
        if (!path.startsWith("/")) {
            url.append('/');
        }
        // userid always comes first and is never left out: with no user or no uid it is 0.
        url.append(path).append("?userid=").append(user == null || user.uid == null ? "0" : HttpUtil.urlEncode(user.uid));
        appendParam(url, "udid", this.manager.udid);
        appendParam(url, "tuuid", this.manager.tuuid);
        // Pairs are read two at a time, and an unpaired last name is ignored, so ("a", 1, "b")
        // adds only &a=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            // String.valueOf lets a name be any object; a null name becomes "null".
            String name = String.valueOf(params[i]);
            // A Collection value adds one pair per element, each skipped when null, while any
            // other value is added once.
            if (params[i + 1] instanceof Collection) {
                for (Object value : (Collection<?>) params[i + 1]) {
                    appendParam(url, name, value);
                }
            } else {
                appendParam(url, name, params[i + 1]);
            }
        }
        return url.toString();
    }

    private static void appendParam(StringBuilder url, String name, Object value) {
        // Null values are dropped, and the rest go through String.valueOf before URL-encoding, so
        // Boolean.TRUE is sent as true.
        if (value != null) {
            url.append('&').append(name).append('=').append(HttpUtil.urlEncode(String.valueOf(value)));
        }
    }

    /** Sends a request to the server; the caller checks the status code. */
    static Response executeRequest(Request request) throws IOException {
        // No status check happens here; open and parse do that.
        return NetworkManager.instance.execute(request, false);
    }

    /**
     * Sends a GET to the url and parses the answer as klass.
     * @throws IOException when the status is not 200 or the body does not parse.
     */
    static <T> T fetch(String url, Class<T> klass) throws IOException {
        Response response = executeRequest(NetworkManager.instance.newRequestBuilder().url(url).build());
        return parse(response, klass);
    }

    /** The body of a 200 response; any other status throws. */
    static InputStream open(Response response) throws IOException {
        // Only 200 counts as success, so even other 2xx codes throw.
        if (response.code() != 200) {
            // The body is closed before throwing so the unread response does not hold on to its
            // connection.
            response.body().close();
            throw new IOException("Unexpected response from flap: " + response.message());
        }
        return NetworkManager.instance.wrapResponseStream(response);
    }

    /** Parses a 200 response's body as klass; any other status or an empty body throws. */
    static <T> T parse(Response response, Class<T> klass) throws IOException {
        T result = JsonSerializationWrapper.fromStream(open(response), klass);
        // A null parse result is turned into an IOException, so callers never receive null.
        if (result == null) {
            throw new IOException("Unexpected null response from flap");
        }
        return result;
    }

    /**
     * Sends a GET to the url and tells the observer the outcome: the answer when its "success" is
     * true, else its "errormessage", or the failure's message.
     */
    static void executeJsonRequest(Flap$JSONResultObserver observer, String url) {
        executeJsonRequest(observer, NetworkManager.instance.newRequestBuilder().url(url).build());
    }

    /** Like {@link #executeJsonRequest(Flap$JSONResultObserver, String)}, for any request. */
    static void executeJsonRequest(Flap$JSONResultObserver observer, Request request) {
        FLObject result;
        try {
            // Any IOException, from the network, a bad status or a null parse, ends here with its
            // message as the failure.
            result = parse(executeRequest(request), FLObject.class);
        } catch (IOException e) {
            observer.notifyFailure(e.getMessage());
            return;
        }
        // A parsed answer without a true success flag is still a failure, and the server's
        // errormessage is passed on as its message.
        if (result.getBoolean("success")) {
            observer.notifySuccess(result);
        } else {
            observer.notifyFailure(result.getString("errormessage"));
        }
    }

    /**
     * A request to update sections; add them with addSection, then execute it.
     * @param userRequested true when the user asked for it, not an automatic refresh.
     * @param quiet true to record no usage for the load.
     */
    public final Flap$UpdateRequest createUpdateRequest(User user, boolean userRequested, boolean quiet) {
        return new Flap$UpdateRequest(this, user, userRequested, quiet);
    }


    /** Marks the items of a section unread on the server. */
    public final void markUnread(User user, String sectionId, Collection<FeedItem> items, Flap$JSONResultObserver observer) {
        // A new request per call, so concurrent calls do not share fields.
        new Flap$ReadRequest(this, user).markUnread(sectionId, items, observer);
    }


    /** Follows the author of the item, through the item's service. */
    public final void follow(User user, FeedItem item, Section section, Flap$JSONResultObserver observer) {
        Flap$FollowRequest request = new Flap$FollowRequest(this, user, section, item, true);
        // The observer is set on the field before submit because run reads it on the flap thread.
        request.observer = observer;
        request.submit();
    }

    /**
     * Reports an item (or, with a commentId, one of its comments) to the server.
     * @param type why it is flagged, such as "inappropriate" or "reportUser".
     */
    public final void flagItem(final User user, final Section section, final FeedItem item, final String commentId, final String type, final Flap$JSONResultObserver observer) {
        // The anonymous request captures the final parameters, so each call builds its own URL on
        // the flap thread; a null section drops section and a null commentId drops commentid.
        new Flap$FlapRequest(this, user) {
            @Override
            protected void performRequest() {
                executeJsonRequest(observer, buildUrl("/v1/social/flagItem", user, "oid", item.id, "section", section == null ? null : section.getRemoteId(), "service", item.service, "commentid", commentId, "type", type));
            }
        }.submit();
    }

    /** Reserves the URL an image will be uploaded to; the answer's "result" holds it. */
    public final void reserveURL(final User user, final Flap$JSONResultObserver observer) {
        new Flap$FlapRequest(this, user) {
            @Override
            protected void performRequest() {
                executeJsonRequest(observer, buildUrl("/v1/social/reserveURL", user));
            }
        }.submit();
    }

    /** Loads a page of the sections a service offers; a null pageKey asks for the first page. */
    public final void getSectionList(final User user, final ConfigService service, final String pageKey, final Flap$SectionListObserver observer) {
        new Flap$FlapRequest(this, user) {
            @Override
            protected void performRequest() {
                // A service with its own subsection method uses that path instead of the default
                // sectionList path.
                String method = service.subsectionMethodName != null ? service.subsectionMethodName : "/v1/social/sectionList";
                try {
                    // A null pageKey drops the parameter, giving the first page, and the parsed
                    // SectionListResult is passed on as an Object.
                    observer.notifySuccess(fetch(buildUrl(method, user, "service", service.id, "pageKey", pageKey), SectionListResult.class));
                } catch (IOException e) {
                    observer.notifyFailure(e.getMessage());
                }
            }
        }.submit();
    }


    /**
     * Searches the server for sections.
     * @param searchService for a MORE search, the category's "more" token; else a service to
     *                      search in, or null for all.
     * @param resultCount for a MORE search, the list row that asked for it, passed back to the
     *                    observer; else the number of results wanted, or -1 for the default.
     */
    public final void search(User user, String query, Flap$SearchType type, Flap$SearchObserver observer, String searchService, int resultCount) {
        // All arguments are fixed in the request's constructor, and a new request is queued for
        // each search.
        new Flap$SearchRequest(this, user, query, type, observer, searchService, resultCount).submit();
    }
}
