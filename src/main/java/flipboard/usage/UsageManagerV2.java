/*
 * Keeps the state of the usage-event pipeline, which the Uploader thread uses and changes: the
 * directory, the current file, its writer and event count, and the number and total size of
 * pending files. The constructor records per-launch values such as locale, timezone offset and
 * launch key. It also rebuilds the file state by scanning the directory: it adopts a non-empty
 * current file, counts the pending files and deletes anything else. Static helpers choose the
 * upload host, check whether uploads are redirected for monitoring, and validate a file's "data="
 * JSON payload.
 */
package flipboard.usage;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.model.ConfigSetting;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public final class UsageManagerV2 {
    public static final Log log = Log.getLog("usagev2");
    /**
     * The formatter's zone is set to UTC in the static block, so its literal "+0000" suffix is
     * accurate.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yy HH:mm:ss +0000");
    public static UsageManagerV2 instance = null;
    /**
     * Four fixed threads with a bounded queue of 10000 tasks; what happens when the queue is full
     * is decided by UsageManagerV2$1.
     */
    public final ThreadPoolExecutor uploadExecutor = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new LinkedBlockingQueue(10000), new UsageManagerV2$1(this));
    public final File usageDir;
    final String udid;
    final SharedPreferences localPrefs;
    /**
     * currentFile, currentEventCount, currentUid and writer describe the file events are appended
     * to. They are changed only by the Uploader, apart from the constructor's scan.
     */
    File currentFile;
    int currentEventCount;
    public String launchKey;
    public final String locale;
    public final int timezoneOffsetHours;
    public final int timezoneOffsetMinutes;
    /**
     * pendingCount is one more than the highest pending file index, and pendingBytes is the total
     * size of pending files; trimming and uploading both read them.
     */
    int pendingCount;
    long pendingBytes;
    final SharedPreferences prefs = FlipboardManager.instance.sharedPreferences;
    int currentUid;
    long uploadTime;
    final String sessionId;
    public final UsageManagerV2$Uploader uploader = new UsageManagerV2$Uploader(this);
    RandomAccessFile writer;

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public UsageManagerV2(Context context) {
        instance = this;
        this.usageDir = context.getDir("usagev2", 0);
        this.localPrefs = context.getSharedPreferences("flipboard_local_usage", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        this.udid = FlipboardManager.instance.udid;
        this.sessionId = FlipboardManager.instance.getSessionId();
        this.locale = Locale.getDefault().toString();
        Calendar cal = Calendar.getInstance();
        // The offset includes DST. For example, a zone at UTC-5 during DST gives (-18000000 +
        // 3600000) / 60000 = -240 minutes, which is -4 hours.
        this.timezoneOffsetMinutes = (cal.get(Calendar.DST_OFFSET) + cal.get(Calendar.ZONE_OFFSET)) / 60000;
        // Integer division truncates, so a +330 minute offset gives 5 hours and the leftover 30
        // minutes appear only in the minutes field.
        this.timezoneOffsetHours = this.timezoneOffsetMinutes / 60;
        this.uploadTime = this.prefs.getLong("uploadTime", 0);
        updateLaunchCounts();
        String[] names = this.usageDir.list();
        int length = names.length;
        for (int i = 0; i < length; i++) {
            String name = names[i];
            File file = new File(this.usageDir, name);
            long fileSize = file.length();
            if (name.startsWith("current-")) {
                // An empty current file holds no events and is deleted, not adopted.
                if (fileSize == 0) {
                    file.delete();
                } else {
                    // If several current files exist, the one listed last is kept and earlier ones
                    // are deleted along with their events.
                    if (this.currentFile != null) {
                        Log.main.info("multiple current usage files: %s, %s", this.currentFile, name);
                        this.currentFile.delete();
                    }
                    this.currentFile = new File(this.usageDir, name);
                    // The uid sits between "current-" and the first '.' (46). For example,
                    // "current-42.json" gives 42.
                    this.currentUid = Integer.parseInt(name.substring(8, name.indexOf(46, 8)));
                    // The event count is estimated from size as one per 100 bytes plus one. For
                    // example, 2500 bytes counts as 26. The count is always at least 1, so the
                    // flush below closes the file.
                    this.currentEventCount = ((int) (fileSize / 100)) + 1;
                }
            } else if (name.startsWith("pending-")) {
                // The count becomes the highest index plus one, not the number of files. For
                // example, pending-0 and pending-3 give pendingCount 4, leaving a gap that uploads
                // skip.
                this.pendingCount = Math.max(this.pendingCount, Integer.valueOf(name.substring(8, name.indexOf(46, 8))).intValue() + 1);
                this.pendingBytes += fileSize;
            } else {
                log.info("invalid usage file: %s", file);
                file.delete();
            }
        }
        // Close the current file when it is full or older than an hour.
        if (this.currentFile != null && (this.currentEventCount > 100 || this.currentFile.lastModified() < now - 3600000)) {
            this.uploader.flushCurrentFile();
        }
    }

    public static String getUsageHost() {
        ConfigSetting configSetting = FlipboardManager.instance.getConfigSetting();
        // Beta builds post to the beta usage host from the config; other builds post to the
        // regular one.
        return FlipboardManager.instance.beta ? configSetting.BetaUsageV2Host : configSetting.UsageV2Host;
    }

    public final void updateLaunchCounts() {
        SharedPreferences preferences = this.prefs;
        Calendar cal = Calendar.getInstance();
        int launchCount = preferences.getInt("launchCount", 0);
        int versionLaunchCount = preferences.getInt("currentVersionLaunchCount", 0);
        launchCount++;
        versionLaunchCount++;
        // Both counters are incremented and saved on every construction.
        AndroidUtil.apply(preferences.edit().putInt("launchCount", launchCount).putInt("currentVersionLaunchCount", versionLaunchCount));
        // The key is the two-digit year, the three-digit day of the year and launchCount modulo
        // 100. For example, day 45 and the 107th launch give the ending "-045-07".
        this.launchKey = Format.format("%02d-%03d-%02d", Integer.valueOf(cal.get(Calendar.YEAR) % 100), Integer.valueOf(cal.get(Calendar.DAY_OF_YEAR)), Integer.valueOf(launchCount % 100));
    }

    public static void logFileContents(String key, File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            }
        } finally {
            reader.close();
        }
    }

    // Checks that the file holds "data=" followed by a JSON array.
    static boolean isValidUsageFile(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                sb.append(line);
            }
            try {
                // The lines are joined without newlines, and the first five characters, "data=",
                // are dropped before the rest is parsed as a JSON array.
                JSONArray array = new JSONArray(sb.toString().substring(5));
                return true;
            } catch (JSONException e) {
                Log.main.error("Error parsing: %s", file.getAbsolutePath());
                Log.main.error(sb.toString());
                e.printStackTrace();
                FlipboardManager.reportInvalidUsage();
                return false;
            }
        } finally {
            reader.close();
        }
    }

    public static boolean isRedirectForMonitoring() {
        return FlipboardManager.instance.sharedPreferences.getBoolean("usage_redirect_for_monitoring", false);
    }
}
