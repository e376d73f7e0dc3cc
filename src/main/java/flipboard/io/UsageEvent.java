/*
 * Builds one analytics record: session id, user id, interaction type, start time and optional
 * duration, plus a free-form data map filled through put. Static helpers build particular kinds
 * (social shares, compose, configure, generic events, performance metrics), fill the map and call
 * send. send adds device details and hands the event to UsageManager's uploader queue.
 * sendInBackground instead tries to upload a single-event file right away on a background
 * executor, falling back to the queue. Sending needs UsageManager.instance to be set, which
 * isEnabled reports.
 */
package flipboard.io;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import flipboard.abtest.Experiments;
import flipboard.abtest.PseudoRandom;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.UserState;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.usage.UsageManagerV2;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import flipboard.model.UserState$TargetAuthor;

public class UsageEvent {
    static Log log = Log.getLog("usage");

    public final String userId;

    public String contentId = null;
    public final String sessionId;
    public final String interactionType;
    public long timeMillis;
    public long durationMillis;
    public boolean immediate;
    public final FLObject data;
    /**
     * Key passed to the manager's record method after an immediate upload attempt in
     * sendInBackground; send itself does not read it.
     */
    String recordKey;
    UsageEvent parent;

    /**
     * Captures the user id and session id at construction, each null when its owner is absent, and
     * stamps the current time. Later changes to the user or session do not reach this event.
     */
    public UsageEvent(String type) {
        User user = FlipboardManager.instance.user;
        this.userId = user == null ? null : user.uid;
        this.sessionId = UsageManager.instance == null ? null : UsageManager.instance.sessionId;
        this.interactionType = type;
        this.timeMillis = System.currentTimeMillis();
        this.data = new FLObject();
    }

    /**
     * Null keys are ignored and a null value deletes the key, so callers can pass optional values
     * without checking them.
     */
    public final void put(String key, Object value) {
        if (key != null) {
            if (value == null) {
                data.remove(key);
            } else {
                data.put(key, value);
            }
        }
    }

    public final Object get(String key) {
        return data == null ? null : data.get(key);
    }

    /**
     * With no referral chain, records the item's own user and service as the single source, but
     * only when both are set. With a chain, adds one entry per non-null referrer, even if its ids
     * are null. Entries append to any existing "source" list, so calling this twice duplicates
     * them.
     */
    public final void addSources(FeedItem item) {
        if (item == null || item.referredByItems == null || item.referredByItems.size() <= 0) {
            // track that we're sharing the original article
            if (item != null && item.service != null && item.userid != null) {
                List<Map> source = data.getList("source");
                if (source == null) {
                    source = new ArrayList<Map>();
                    data.put("source", source);
                }
                source.add(new FLObject("id", item.userid, "serviceId", item.service));
            }
        } else {
            // there's a referral chain back to original sharer. add them all.
            for (FeedItem sourceItem : item.referredByItems) {
                if (sourceItem != null) {
                    List<Map> source = data.getList("source");
                    if (source == null) {
                        source = new ArrayList<Map>();
                        data.put("source", source);
                    }
                    source.add(new FLObject("id", sourceItem.userid, "serviceId", sourceItem.service));
                }
            }
        }
    }

    public final void addFrom(Bundle b) {
        put("from", new FLObject(b));
    }

    /** Usage events can be sent once the usage manager is set up. */
    public static boolean isEnabled() {
        return UsageManager.instance != null;
    }

    public final void send() {
        // Precondition: UsageManager.instance is non-null, see isEnabled. Device info is added
        // just before queueing, so it reflects the state at send time.
        addDeviceInfo();
        UsageManager.instance.uploader.enqueue(this);
    }

    public final void sendInBackground() {
        final UsageEvent event = this;
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return upload();
            }

            private Void upload() {
                event.addDeviceInfo();
                UsageManager.Uploader u = UsageManager.instance.uploader;
                final UsageEvent e = event;
                final Log log = UsageManager.log;
                // The upload does file and network I/O, so running on the main thread throws in
                // debug builds and only logs a warning otherwise.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    if (FlipboardManager.isDebugBuild) {
                        throw new RuntimeException("Wrong thread. This method does network calls, so don't run it on the UI thread");
                    } else {
                        Log.defaultLog.warning("Wrong thread. This method does network calls, so don't run it on the UI thread");
                    }
                }
                // When immediate uploads are switched off, the event just joins the normal queue
                // and recordKey is not recorded.
                if (FlipboardManager.instance.skipImmediateUpload) {
                    u.enqueue(e);
                } else {
                    long ts = System.currentTimeMillis();
                    try {
                        // A one-event file named from the current time, laid out with the
                        // uploader's own header, event and footer writers so its upload method can
                        // send it.
                        File out = new File(u.manager.usageDirectory, Format.format("highprio-%s.json", ts));
                        RandomAccessFile writer = new RandomAccessFile(out, "rw");
                        u.writeHeader(writer, u.manager.uploadHeader);
                        UsageManager.Uploader.writeEvent(writer, e.toJsonBytes());
                        UsageManager.Uploader.writeFooter(writer);
                        writer.close();

                        try {
                            u.upload(out);
                        } catch (IOException ex) {
                            // fall back to the regular upload schedule
                            u.enqueue(e);
                            Log.defaultLog.warning("Failed to upload high priority usage right away, putting it on the normal schedule", ex);
                        } finally {
                            // The file is deleted whether the upload succeeded or failed. On
                            // IOException the event is still queued.
                            out.delete();
                        }
                    } catch (Exception ex) {
                        // Errors while writing the file are only logged; in that case the event is
                        // neither uploaded nor queued.
                        Log.defaultLog.logException(ex);
                    }

                    // Runs after the attempt, whatever its outcome.
                    if (e.recordKey != null) {
                        u.manager.record(e.recordKey);
                    }
                }
                return null;
            }
        }.executeOnExecutor(UsageManagerV2.instance.uploadExecutor);
    }

    final void addDeviceInfo() {
        // Overwrites any of these keys a caller already put. Network, activated version and
        // experiments are added only when available.
        put("OS", "android");
        put("OSVersion", Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT);
        put("deviceModel", Build.MANUFACTURER);
        put("deviceVersion", Build.MODEL);
        put("appMode", FlipboardManager.instance.appMode);
        if (NetworkManager.instance != null) {
            put("network", NetworkManager.instance.getNetworkTypeName());
        }
        if (FlipboardManager.instance != null) {
            if (FlipboardManager.instance.getActivatedVersion() != null) {
                put("activatedVersion", FlipboardManager.instance.getActivatedVersion());
            }
            if (Experiments.getExperiments() != null) {
                put("tests", Experiments.getExperiments());
            }
        }
        if (FlipboardManager.chinaBuild) {
            put("variant", "china");
        }
    }

    final byte[] toJsonBytes() {
        // Writes the JSON by hand: sessionId, optional contentid, interactionType and times are
        // formatted into the text, and the data map is serialized by JsonSerializationWrapper.
        // Times are seconds with three decimals: 1234567 ms gives 1234 and 567, i.e. "1234.567",
        // and %03d turns 5 ms into ".005". Duration is left out unless positive. On IOException
        // the bytes written so far are returned.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);
        try {
            UTF8StreamWriter writer = new UTF8StreamWriter(bytes);
            writer.writeFormatted("{\"sessionId\":\"%s\",", sessionId);
            if (contentId != null) {
                writer.writeFormatted("\"contentid\":\"%s\",", contentId);
            }
            writer.writeFormatted("\"interactionType\":\"%s\",", interactionType);
            writer.writeFormatted("\"time\":%d.%03d,", timeMillis / 1000, timeMillis % 1000);
            if (durationMillis > 0) {
                writer.writeFormatted("\"duration\":%d.%03d,", durationMillis / 1000, durationMillis % 1000);
            }
            writer.writeFormatted("\"interactionData\":");
            JsonSerializationWrapper.writeToWriter(data, writer);

            writer.writeFormatted("}");
        } catch (IOException e) {
            log.logException(e);
        }
        return bytes.toByteArray();
    }

    @Override
    public String toString() {
        return JavaUtil.utf8ToString(toJsonBytes());
    }

    public static void record(String type, long durationMillis, Section section, FeedItem item,
                                       UserState$TargetAuthor targetAuthor) {

        // Builds a "social" event for an item or section action. A positive duration is subtracted
        // from the time, so time marks the start: ending at 10,000 ms after 2,500 ms gives time
        // 7.500 and duration 2.500.
        UsageEvent event = new UsageEvent("social");

        if (durationMillis > 0) {
            event.timeMillis -= durationMillis;
        }
        event.durationMillis = durationMillis;

        if (item != null) {
            if (item.id != null) {
                event.contentId = item.id;
            }

            event.put("partnerID", item.getPartnerID());
        }

        event.put("type", type);
        if (targetAuthor != null && targetAuthor.serviceName != null) {
            event.put("targetService", targetAuthor.serviceName);
            if (targetAuthor.authorID != null) {
                event.put("targetId", targetAuthor.authorID);
            }
        }

        String sectionID = null;

        // The section's remote id wins. The item's sectionID is used only when there is no section
        // or it has no remote id, and an empty result is left out.
        if (section != null && section.getRemoteId() != null) {
            sectionID = section.getRemoteId();
        } else if (item != null && item.sectionID != null) {
            sectionID = item.sectionID;
        }

        if (section != null) {
            event.put("sectionPartnerID", section.meta.partnerId);
        }

        if (sectionID != null && sectionID.length() != 0) {
            event.put("sectionIdentifier", sectionID);
        }

        if (item != null) {
            event.put("sourceURL", item.sourceURL);
            event.addSources(item);
        }

        event.send();
    }

    public static void logShareResult(boolean success, int accountsAdded, String sectionRemoteId, String url, String albumServiceName) {
        // Records the result of sharing a section from a prompt: accountsAdded becomes "count" and
        // success picks the exitPath value.
        UsageEvent event = new UsageEvent("social");

        event.put("count", accountsAdded);
        event.put("exitPath", success ? "success" : "fail");
        event.put("from", "promote_mag_prompt");
        event.put("isSectionShare", true);
        event.put("itemType", "section");
        event.put("sectionIdentifier", sectionRemoteId);
        event.put("sourceURL", url);
        event.put("targetService", albumServiceName);
        event.put("type", "shared");
        event.send();
    }

    public static void sendComposeEvent(long durationMillis, String serviceName, String urlToInsert, Section targetSection) {
        UsageEvent event = new UsageEvent("social");
        // Backdates the time the same way as record. recordKey is set to "compose", but send does
        // not read it.
        if (durationMillis > 0) {
            event.timeMillis -= durationMillis;
        }
        event.durationMillis = durationMillis;
        event.put("type", "compose");
        event.recordKey = "compose";
        String targetServiceUserId = "null";

        Object[] objects = {serviceName == null ? "null" : serviceName, targetServiceUserId};

        if (serviceName != null) {
            event.put("targetService", serviceName);
        }

        if (urlToInsert != null) {
            event.put("sourceURL", urlToInsert);
        }

        if (targetSection != null) {
            event.put("sectionPartnerID", targetSection.meta.partnerId);
        }

        event.send();
    }

    public static void logEvent(String serviceAction, long durationMillis, String service, String loginType, Bundle extraBundle) {
        // Builds a "configure" event; serviceAction must be non-null. For two specific service
        // keys, the account's subscription level is added when an account exists. Bundle entries
        // go in after the service fields, so a bundle key can replace them, while loginType is put
        // last and wins over a bundle "loginType".
        UsageEvent event = new UsageEvent("configure");
        if (durationMillis > 0) {
            event.timeMillis -= durationMillis;
        }
        event.durationMillis = durationMillis;
        if (serviceAction.length() != 0) {
            event.put("serviceAction", serviceAction);
        }
        if (service != null && service.length() != 0) {
            event.put("service", service);
            if (service.equals("nytimes")) {
                Account account = FlipboardManager.instance.user.getAccount(service);
                if (account != null) {
                    event.put("subscriptionLevel", account.serviceInfo.subscriptionLevel);
                }
            }
            if (service.equals("ft")) {
                Account account = FlipboardManager.instance.user.getAccount(service);
                if (account != null) {
                    event.put("subscriptionLevel", account.serviceInfo.subscriptionLevel);
                }
            }
        }

        if (extraBundle != null) {
            for (String key : extraBundle.keySet()) {
                event.put(key, extraBundle.get(key));
            }
        }

        if (loginType != null && loginType.length() != 0) {
            event.put("loginType", loginType);
        }

        event.send();
    }

    public static void sendEvent(String id, Map<String, Object> map) {
        // Map entries are put after "id", so a map key "id" replaces it and null values remove
        // keys; map must be non-null.
        UsageEvent event = new UsageEvent("event");
        event.put("id", id);
        for (Map.Entry<String, Object> e : map.entrySet()) {
            event.put(e.getKey(), e.getValue());
        }
        event.send();
    }


    public static void sendEvent(String id, String key, Object value) {
        UsageEvent event = new UsageEvent("event");
        event.put("id", id);
        if (key != null) {
            event.put(key, value);
        }
        event.send();
    }

    public static void logEvent(String id) {
        // Sends an event carrying only "id", since sendEvent skips a null key.
        sendEvent(id, null, null);
    }


    public final void addSubscriptionInfo(String service) {
        // Only for two specific service keys: "authenticated" tells whether the user has an
        // account for it, and the subscription level (plus entitlement for the first key) is added
        // only then. Other services add nothing.
        if (service != null && service.equals("nytimes")) {
            Account account = FlipboardManager.instance.user.getAccount("nytimes");
            boolean authenticated = account != null;
            put("authenticated", authenticated);
            if (authenticated) {
                put("subscribed", account.serviceInfo.subscriptionLevel);
                put("entitled", account.isEntitled());
            }
        } else if (service != null && service.equals("ft")) {
            Account account = FlipboardManager.instance.user.getAccount("ft");
            boolean authenticated = account != null;
            put("authenticated", authenticated);
            if (authenticated) {
                put("subscribed", account.serviceInfo.subscriptionLevel);
            }
        }
    }

    private static float sampleRate() {
        // Debug builds sample everything; otherwise the configured PerformanceUsageSample is
        // clamped to the range 0 to 1.
        return FlipboardManager.isDebugBuild || "store".equals("play-beta") ? 1.0f : JavaUtil.clamp(FlipboardManager.instance.getConfig().PerformanceUsageSample, 0.0f, 1.0f);
    }

    /**
     * limit the volume and noise caused by high volume of performance data by sampling at the configured rate.
     * for debug builds or if play-beta variant, the events are always sent.
     */
    public static boolean shouldSample() {
        float sampleRate = sampleRate();
        boolean shouldSend;
        // Exact 0 and 1 skip the random check. Otherwise the rate becomes a chance out of 1000,
        // e.g. 0.25 gives 250, and PseudoRandom.isSelected decides from the device udid. Rates
        // below 0.001 truncate to a chance of 0.
        if (sampleRate == 0) {
            shouldSend = false;
        } else if (sampleRate == 1) {
            shouldSend = true;
        } else {
            int accuracy = 1000;
            int value = 1;
            int chance = (int) (sampleRate * accuracy);
            shouldSend = PseudoRandom.isSelected(0, FlipboardManager.instance.udid, accuracy, value, chance);
        }
        return shouldSend;
    }

    /**
     * send the time as a number of seconds like 1.234
     */
    public static void logTiming(String metricName, long timeMillis) {
        if (!shouldSample()) {
            return;
        }
        // E.g. 1234 ms becomes 1.234.
        double timeSeconds = timeMillis / 1000.0;
        try {
            UsageEvent event = new UsageEvent("performance");
            ArrayList metrics = new ArrayList(1);
            metrics.add(metric(metricName, timeSeconds, false));
            event.put("metrics", metrics);
            // Each event carries the sampling rate it was taken at.
            event.put("sample", sampleRate());
            event.send();
        } catch (Exception e) {
            // Any failure while building or sending, including a missing UsageManager, is logged
            // rather than thrown.
            log.error(e.toString());
        }
    }

    /** increment the named performance counter */
    public static void logCount(String metricName) {
        if (!shouldSample()) {
            return;
        }
        try {
            UsageEvent event = new UsageEvent("performance");
            ArrayList metrics = new ArrayList(1);
            // A count is sent as value 1 with sum aggregation.
            metrics.add(metric(metricName, 1, true));
            event.put("metrics", metrics);
            event.put("sample", sampleRate());
            event.send();
        } catch (Exception e) {
            log.error(e.toString());
        }
    }

    // performance metrics related methods
    public static FLObject metric(String name, Number value, boolean sum) {
        FLObject out = new FLObject();
        out.set("name", name);
        out.set("value", value);
        // Only counters get an "aggregation" of "sum"; timings carry name and value alone.
        if (sum) {
            out.set("aggregation", "sum");
        }
        return out;
    }
}
