/*
 * Runs the app's HTTP traffic over one OkHttp client and tracks connectivity, wifi, pause and
 * mobile-data state from system broadcasts and preferences. execute counts in-flight requests and,
 * with request logging on, records each in a log entry that it hands to the stream returned by
 * wrapResponseStream. That stream counts open connections. When both counts reach zero,
 * notifyIfIdle fires the idle observers. Connection observers receive the pair (active, wifi)
 * whenever updateStatus sees a change or setMobileData changes the setting.
 */
package flipboard.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.tls.OkHostnameVerifier;

import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observable$Proxy;
import flipboard.util.Observer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Represents the network connection to perform HTTP fetches for the app.
 * Requests ask the server for gzip or deflate compression.
 * <p></p>
 *
 * The most recently created instance is available as {@link #instance}.
 */
public class NetworkManager {
	public static final Log log = Log.getLog("network");

	/**
	 * Read timeout on network requests, in ms.
	 */
	public static final long timeout = FlipboardManager.useLongTimeouts ? 40000L : 20000L; // ms

	/**
	 * Caps on the two request-log lists; when a list is full, execute recycles its oldest entry
	 * instead of growing it.
	 */
	private int maxActiveEntries = 50;
	private int maxOldEntries = 150;

	private final Context context;
	/**
	 * These three flags change only in updateStatus; paused starts true and is cleared by
	 * refreshNetworkStatus.
	 */
	boolean connected;
	private boolean idle;
	private boolean wifi;
	boolean paused;

	/**
	 * Counts calls inside execute, while activeConnections counts open response streams; idle
	 * needs both at zero.
	 */
	private AtomicInteger activeRequestCount;
	public AtomicInteger activeConnections;
	public long totalBytes;

	public List<RequestLogEntry> activeRequests;
	public List<RequestLogEntry> finishedRequests;
	/**
	 * Passes each request's log entry from execute to the response stream, which removes it.
	 */
	public ConcurrentHashMap<Request, RequestLogEntry> entriesByRequest;

	final ConnectivityManager connectivityManager;
	private final TelephonyManager telephonyManager;
	final OkHttpClient httpClient;

	/**
	 * Holds "enabled" by default; the checks below treat "disabled" and "ondemand" as special
	 * values.
	 */
	public String mobileData;

	/**
	 * Non-null when requests should carry an alternate client address in X-Forwarded-For.
	 */
	public String locationOverride;

	private final Observable$Proxy<NetworkManager, Boolean, Boolean> connectionObservers;
	private final Observable$Proxy<NetworkManager, Object, Object> idleObservers;

	/**
	 * The global singleton instance
	 */
	public static NetworkManager instance;

	public NetworkManager(Context context, CookieManager cookieManager) {
		// Assigned first, so the global reference points at this object even before the
		// constructor finishes.
		instance = this;

		// The log lists and map exist only with request logging on; otherwise they stay null, and
		// each use below is guarded by the same flag.
		if (FlipboardManager.instance.requestLogging) {
			activeRequests = Collections.synchronizedList(new ArrayList<RequestLogEntry>(maxActiveEntries));
			finishedRequests = Collections.synchronizedList(new ArrayList<RequestLogEntry>(maxOldEntries));
			entriesByRequest = new ConcurrentHashMap<Request, RequestLogEntry>();
		}

		this.context = context;
		final SharedPreferences prefs = FlipboardManager.instance.sharedPreferences;
		activeRequestCount = new AtomicInteger();
		activeConnections = new AtomicInteger();
		totalBytes = 0;
		connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		{
			// initial states
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			connected = info != null && info.isAvailable();
			paused = true;
			wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
		}
		connectionObservers = new Observable$Proxy<NetworkManager, Boolean, Boolean>(this);
		idleObservers = new Observable$Proxy<NetworkManager, Object, Object>(this);
		locationOverride = prefs.getString("location_override", null);
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		mobileData = prefs.getString("mobile_data", "enabled");

		httpClient = new OkHttpClient();
		httpClient.setCookieHandler(cookieManager);
		httpClient.setHostnameVerifier(OkHostnameVerifier.INSTANCE);

		if (locationOverride != null) {
			Log.main.info("location override: %s", locationOverride);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Each connectivity broadcast recomputes connected and wifi, keeping the current paused
		// value.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				FlipboardManager.checkThread();
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					// A missing no-connectivity extra defaults to false, so the broadcast counts
					// as connected.
					boolean newConnected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
					FlipboardManager.checkThread();
					// Prefers the network info carried in the intent and falls back to the
					// currently active network.
					NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
					if (networkInfo == null) {
						networkInfo = connectivityManager.getActiveNetworkInfo();
					}
					boolean newWifi = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
					updateStatus(newConnected, paused, newWifi);
				}
				if (log.enabled) {
					logStatus(action);
				}
			}
		}, filter);

		if (log.enabled) {
			logStatus("started");
		}
	}

	public final boolean isUsable() {
		// usable? means connected, and mobile data not disabled unless on wifi
		return connected && (wifi || !"disabled".equals(mobileData));
	}

	public final boolean isConnected() {
		return connected;
	}

	public final boolean isOnWifi() {
		return connected && wifi;
	}

	public final boolean isPaused() {
		// paused? means paused explicitly or the screen is locked
		if (paused) {
			return true;
		}
		if (AndroidUtil.isScreenLocked(context)) {
			return true;
		}
		return false;
	}

	public final boolean isActive() {
		return isUsable() && !isPaused();
	}

	public final boolean isOnDemandOnly() {
		// True only when usable on mobile data with the "ondemand" setting.
		return isUsable() && !isOnWifi() && "ondemand".equals(mobileData);
	}

	public final synchronized void setMobileData(String newMobileData) {
		// Only a real change touches preferences and notifies observers.
		if (!mobileData.equals(newMobileData)) {
			mobileData = newMobileData;
			SharedPreferences prefs = FlipboardManager.instance.sharedPreferences;
			// "enabled" is the default the constructor reads back, so it is stored by removing the
			// key instead of writing it.
			if (newMobileData.equals("enabled")) {
				newMobileData = null; // store null to "remove"
			}
			if (newMobileData == null) {
				AndroidUtil.apply(prefs.edit().remove("mobile_data"));
			} else {
				AndroidUtil.apply(prefs.edit().putString("mobile_data", newMobileData));
			}
			logStatus("mobile " + newMobileData);
			// Observers get the same (active, wifi) pair that updateStatus sends, because the data
			// setting changes isActive.
			connectionObservers.notifyObservers(isActive(), isOnWifi());
		}
	}

	public final String getNetworkTypeName() {
		String iface = "unknown"; // "unknown", "iden", "cdma", "evdo_0", "evdo_a", "umts", "edge", "gprs", "lte"

		// Gives "none" when not usable and "wifi" on wifi; otherwise the telephony type is mapped,
		// and unlisted types stay "unknown".
		if (!isUsable()) {
			iface = "none";
		} else if (isOnWifi()) {
			iface = "wifi";
		} else {
			if (telephonyManager != null) {
				switch (telephonyManager.getNetworkType()) {
					case TelephonyManager.NETWORK_TYPE_CDMA:
						iface = "cdma";
						break;
					case TelephonyManager.NETWORK_TYPE_EDGE:
						iface = "edge";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						iface = "evdo_0";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						iface = "evdo_a";
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
						iface = "gprs";
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						iface = "hsdpa";
						break;
					case TelephonyManager.NETWORK_TYPE_HSPA:
						iface = "hspa";
						break;
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						iface = "hudpa";
						break;
					case TelephonyManager.NETWORK_TYPE_IDEN:
						iface = "iden";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
						iface = "umts";
						break;
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						iface = "ehrpd";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						iface = "evdo_b";
						break;
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						iface = "hspap";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						iface = "lte";
						break;
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						iface = "1xRTT";
						break;
				}
			}
		}

		return iface;
	}

	final synchronized void notifyIfIdle() {
		// Called when the last stream closes and from updateStatus; marks idle only when no
		// request and no stream is open, and fires idle observers only when connected.
		if (activeRequestCount.get() == 0 && activeConnections.get() == 0) {
			idle = true;
			if (connected) {
				// Idle network and connected. Notify observers, good time to schedule offline etc.
				if (log.enabled) {
					logStatus("network idle, notifying");
				}
				idleObservers.notifyObservers(null, null);
			} else {
				if (log.enabled) {
					logStatus("network idle, not connected");
				}
			}
		}
	}

	public static void resetState() {
	}

	public final void refreshNetworkStatus() {
		// Clears paused while keeping connection and wifi; forceNetworkStatus below sets paused
		// instead.
		updateStatus(connected, false, wifi);
	}


	public final void forceNetworkStatus() {
		updateStatus(connected, true, wifi);
	}

	public static void onInit() {
	}

	final synchronized void updateStatus(boolean newConnected, boolean newPaused, boolean newWifi) {
		// A global network pause overrides the caller, so no call here can unpause while it holds.
		newPaused |= FlipboardManager.instance.networkPaused;
		FlipboardManager.checkThread();
		// See if the connected status has changed
		if (connected != newConnected || paused != newPaused || wifi != newWifi) {
			connected = newConnected;
			paused = newPaused;
			wifi = newWifi;
			// A newly connected, unpaused manager with no open streams gets an idle check, so idle
			// observers can start work.
			if (newConnected && activeConnections.get() == 0 && !newPaused) {
				// If connected, no active connections and not about to be paused, then notify
				notifyIfIdle();
			}
			if (log.enabled) {
				logStatus("network status");
			}
			// Notify observers of newly connected or disconnected state
			connectionObservers.notifyObservers(isActive(), newWifi);
		}
	}

	/**
	 * Attach an observer to the connection state. The observer will be
	 * notified with [object:NetworkManager] [status:Boolean active]
	 * [data:Boolean wifi] when the network status changes. After calling this
	 * method, you should immediately compare the current connection state with
	 * your needs to make sure the network coming up didn't occur over the
	 * course of your set-up in another thread.
	 */
	public final void addConnectionObserver(Observer<NetworkManager, Boolean, Boolean> o) {
		connectionObservers.subscribe(o);
	}

	public final void removeConnectionObserver(Observer<NetworkManager, Boolean, Boolean> o) {
		connectionObservers.unsubscribe(o);
	}

	/**
	 * After the network has become idle, "idle observers" do low priority work
	 * if there are no network requests in progress.
	 */
	public final void addIdleObserver(Observer<NetworkManager, Object, Object> o) {
		idleObservers.subscribe(o);
	}

	public final void addBeaconBytes(String url) {
		// For URLs outside this prefix a fixed 10240 bytes is added to totalBytes per call;
		// matching URLs add nothing.
		if (!url.startsWith("https://beacon.app.example/")) {
			// counts a fixed estimate per request
			Object[] objectArray = new Object[1];
			objectArray[0] = url;
			totalBytes += 10240;
		}
	}

	public final Request.Builder newRequestBuilder() {
		Request.Builder builder = new Request.Builder();
		// tell the server we support gzip-encoded data
		builder.header("Accept-Encoding", "gzip, deflate");
		// maybe use alternate ip address
		if (locationOverride != null) {
			builder.header("X-Forwarded-For", locationOverride);
		}
		return builder;
	}

	/**
	 * Perform an HTTP request and return the response. The status
	 * code must be checked by the caller, it could be anything.
	 */
	public final Response execute(final Request request, boolean backgroundOperation) throws IOException {
		// https requests are refused until the application reports the date as set.
		if (!FlipboardApplication.instance.isDateSet() && request.urlString().startsWith("https")) {
			throw new IOException("Date not set, can't do https request");
		}
		if (FlipboardManager.instance.networkPaused && backgroundOperation == false) {
			// in paused states only requests flagged with backgroundOperation may run
			throw new IOException("network is paused, or data use is restricted");
		}
		Object[] objectArray = new Object[1];
		objectArray[0] = request.urlString();
		RequestLogEntry requestLogEntry = null;
		if (FlipboardManager.instance.requestLogging) {
			// Example: with 50 entries already active, the oldest active entry is recycled even if
			// the finished list has room; with fewer active but 150 finished, the oldest finished
			// one is recycled; otherwise a new entry is made.
			if (activeRequests.size() >= maxActiveEntries) {
				// reuse the oldest entry
				requestLogEntry = activeRequests.remove(0);
				requestLogEntry.reset();
			} else if (finishedRequests.size() >= maxOldEntries) {
				requestLogEntry = finishedRequests.remove(0);
				requestLogEntry.reset();
			} else {
				requestLogEntry = new RequestLogEntry();
			}
			requestLogEntry.url = request.urlString();
			requestLogEntry.startTime = System.currentTimeMillis();
			// Entries that capture the response go to the active list; others go straight to the
			// finished list.
			if (requestLogEntry.shouldCapture()) {
				activeRequests.add(requestLogEntry);
			} else {
				finishedRequests.add(requestLogEntry);
			}
			// Lets the stream later built by wrapResponseStream find and take over this entry.
			entriesByRequest.put(request, requestLogEntry);
		}
		// Incremented before the try so the finally balances it whatever escapes.
		this.activeRequestCount.incrementAndGet();
		try {
			if (!isUsable()) {
				throw new NetworkManager$NoNetworkException();
			}
			long l = System.currentTimeMillis();
			Response response = this.httpClient.newCall(request).execute();
			if (FlipboardManager.instance.requestLogging) {
				if (requestLogEntry != null && requestLogEntry.shouldCapture()) {
					// The buffer exists only for capturing entries and only once a response has
					// arrived; the stream fills it while reading and parses it on close.
					requestLogEntry.responseBuffer = new ByteArrayOutputStream();
				}
				String sID = response.header("FL-JOB-ID");
				if (sID != null) {
					if (requestLogEntry != null) {
						requestLogEntry.jobId = sID;
					}
				}
			}
			long sent = 0;
			// Sent bytes are counted only for a 200 answer to a POST with a body, using the body's
			// declared content length.
			if (response.code() == 200) {
				if (request.method().equals("POST")) {
					if (request.body() != null) {
						sent = request.body().contentLength();
						totalBytes += sent;
						Object[] objectArray2 = new Object[1];
						objectArray2[0] = sent;
					}
				}
			}
			long after = System.currentTimeMillis();
			if ((after - l) > 2000) {
				Object[] objectArray2 = new Object[3];
				objectArray2[0] = (after - l);
				objectArray2[1] = response.code();
				objectArray2[2] = request.urlString();
			}
			// Null when request logging is off, so these fields are filled only for logged
			// requests.
			if (requestLogEntry != null) {
				requestLogEntry.statusCode = response.code();
				requestLogEntry.durationMs = after - l;
				requestLogEntry.bytesSent = sent;
				requestLogEntry.method = request.method();
			}
			return response;
		} catch (IllegalStateException e) {
			throw new IOException("invalid url: " + request.urlString());
		} catch (IOException e) {
			throw connected == false ? new NetworkManager$NoNetworkException() : e;
		} catch (Exception e) {
			throw new IOException("error during request: " + request.urlString(), e);
		} finally {
			activeRequestCount.decrementAndGet();
		}
	}

	/**
	 * Returns a stream over the response body, decoding gzip or deflate
	 * content encodings.
	 */
	public final InputStream wrapResponseStream(Response response) throws IOException {
		// 20000 ms, or 40000 ms when long timeouts are enabled; it bounds the timeout retries of
		// the returned stream.
		long readTimeout = NetworkManager.timeout;
		if (!isUsable()) {
			throw new NetworkManager$NoNetworkException();
		}
		if (response == null) {
			throw new IOException("null response");
		}
		if (response.body() == null) {
			throw new IOException("null response entity");
		}
		Object[] objectArray = new Object[1];
		objectArray[0] = response.request().urlString();
		InputStream in = response.body().source().inputStream();
		String encoding = response.header("Content-Encoding");
		// No Content-Encoding header leaves the body as is; gzip and deflate match
		// case-insensitively, and any other encoding throws.
		if (encoding != null) {
			if (encoding.equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			} else {
				if (!encoding.equalsIgnoreCase("deflate")) {
					throw new IOException("unknown content encoding: " + encoding);
				}
				in = new InflaterInputStream(in);
			}
		}
		// The caller must close this stream, since only close lowers activeConnections and lets
		// the manager become idle.
		return new NetworkManager$NetworkInputStream(this, response, in, readTimeout);
	}

	/**
	 * Builds a verbose description of the connection state
	 */
	public final void logStatus(String message) {
		// Example: connected on mobile with mobileData "ondemand", two requests in flight and no
		// other flags set gives "connected, mobile=ondemand, requests=2".
		StringBuilder builder = new StringBuilder();
		builder.append(connected ? "connected" : "disconnected");

		if (connected && wifi) {
			builder.append(", wifi");
		}
		if (connected && !wifi) {
			builder.append(", mobile");
			if (!mobileData.equals("enabled")) {
				builder.append("=");
				builder.append(mobileData);
			}
		}
		if (connected && idle) {
			builder.append(", idle");
		}
		if (paused) {
			builder.append(", paused");
		}
		if (AndroidUtil.isScreenLocked(context)) {
			builder.append(", screenlocked");
		}
		if (!FlipboardManager.instance.hasUser) {
			builder.append(", nouser");
		}
		if (activeRequestCount.get() > 0) {
			builder.append(", requests=" + activeRequestCount.get());
		}
		if (activeConnections.get() > 0) {
			builder.append(", connections=" + activeConnections.get());
		}
		if (totalBytes > 0) {
			builder.append(", total=" + JavaUtil.formatBytes(totalBytes));
		}

		Log mainLog = Log.main;
		Object[] statusArgs = {message, builder.toString()};
	}
}
