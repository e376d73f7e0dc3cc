/*
 * Decides whether a metered article may be read, using a read log per service kept in
 * SharedPreferences, mapping item id to first-read time. getAccessType checks the item and the
 * user's account, prunes expired reads, counts reads in the current period and records a new read
 * when the limit allows. clearData wipes a service's log. Both are synchronized on the class, so a
 * count and its record never interleave with another call.
 */
package flipboard.util;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;

import java.util.Map;

/**
 * Counts the metered articles a user reads per publisher, against the free articles the
 * publisher's config allows per period. Reads are kept in a preferences file per service: item id
 * to the time it was first read.
 */
public class MeteringHelper {
    private static SharedPreferences prefs(Context context, String service) {
        // One private file per service keeps the reads of different publishers apart.
        return context.getSharedPreferences("metering_" + service, Context.MODE_PRIVATE);
    }

    /**
     * How the user may read the item, counting a metered read. An article read before in the
     * period does not count again.
     */
    public static synchronized MeteringHelper$AccessType getAccessType(Context context, FeedItem item) {
        if (!item.meteringEnabled || item.contentService == null) {
            return MeteringHelper$AccessType.NONE;
        }
        String status = FlipboardManager.instance.user.getAccountStatus(item.contentService);
        if ("entitled".equals(status) || "subscribed".equals(status)) {
            return MeteringHelper$AccessType.SUBSCRIBED;
        }
        ConfigService config = FlipboardManager.instance.getConfigService(item.contentService);
        SharedPreferences prefs = prefs(context, item.contentService);
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        long periodStart = now - periodMillis(config);
        // The config gives the expiration time in seconds. Entries older than expiry are deleted;
        // entries at or after periodStart are counted.
        long expiry = now - config.meteringReadArticleExpirationTime * 1000L;
        int readInPeriod = 0;
        boolean readBefore = false;
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // A value that is not a Long is treated as read at time 0, so it is removed whenever
            // expiry is positive.
            long readAt = e.getValue() instanceof Long ? (Long) e.getValue() : 0;
            if (readAt < expiry) {
                editor.remove(e.getKey());
            } else if (readAt >= periodStart) {
                readInPeriod++;
                readBefore |= e.getKey().equals(item.id);
            }
        }
        MeteringHelper$AccessType type;
        // Reopening an article already counted in the period costs nothing and writes nothing.
        // With a limit of 3 and two other reads in the period, this item is recorded and gets
        // METERED; a fourth new item gets LIMIT_REACHED and is not recorded.
        if (readBefore) {
            type = MeteringHelper$AccessType.METERED;
        } else if (readInPeriod < config.meteringMaxArticleCountPerSession) {
            editor.putLong(item.id, now);
            type = MeteringHelper$AccessType.METERED;
        } else {
            type = MeteringHelper$AccessType.LIMIT_REACHED;
        }
        // apply commits the removals and any new read together; memory is updated at once and the
        // disk write happens in the background.
        editor.apply();
        return type;
    }

    /** The length of a metering period: the config's units of its time unit. */
    private static long periodMillis(ConfigService config) {
        long unit;
        if ("hour".equals(config.meteringTimeUnit)) {
            unit = 3600000L;
        } else if ("week".equals(config.meteringTimeUnit)) {
            unit = 7 * 86400000L;
        } else if ("month".equals(config.meteringTimeUnit)) {
            unit = 30 * 86400000L;
        } else {
            unit = 86400000L;
        }
        // An unknown or missing unit falls back to a day, and the count is at least 1; "week" with
        // 2 units gives 1209600000 ms.
        return unit * Math.max(1, config.meteringUnitsPerSession);
    }

    /** Forgets every read counted for the service. */
    public static synchronized void clearData(Context context, String service) {
        prefs(context, service).edit().clear().apply();
    }
}
