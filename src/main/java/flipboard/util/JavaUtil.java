/*
 * Static helpers on plain values: null-aware comparison and string shaping, number clamping, and
 * text formats for sizes, durations and relative times. There is also a scan for web links in
 * text, zlib compression and JSON pretty-printing. The methods hold no state between calls beyond
 * the precompiled URL pattern, which findUrls and, through it, extractUrls use.
 */
package flipboard.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

/**
 * Plain Java helpers: strings, numbers, time spans, URLs in text and byte compression.
 */
public class JavaUtil {
    private static final Pattern URL = Pattern.compile("https?://[^\\s<>\"']*[^\\s<>\"'.,;:!?)\\]]", Pattern.CASE_INSENSITIVE);

    public static boolean equal(Object a, Object b) {
        // Null equals only null; otherwise the first value's equals method decides.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }


    /** The string, or "" for null. */
    public static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** The value's text, or null for null. */
    public static String asString(Object o) {
        return o == null ? null : o.toString();
    }

    /** The string cut to at most {@code maxLength} characters. */
    public static String truncate(String s, int maxLength) {
        // Null passes through and a string within the limit comes back unchanged;
        // truncate("abcdef", 4) gives "abcd".
        return s == null || s.length() <= maxLength ? s : s.substring(0, maxLength);
    }

    /** The string with its first letter in upper case. */
    public static String capitalize(String s) {
        if (isEmpty(s)) {
            return s;
        }
        // Only the first char changes, upper-cased with the device's default locale, so the result
        // can differ by locale; the rest is left as it is.
        return s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
    }

    /** A readable name from an identifier: "google_reader" gives "Google Reader". */
    public static String toDisplayName(String id) {
        if (id == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Splits on runs of anything that is not a letter or digit. A leading separator yields an
        // empty first piece, which the length check skips, so "_news__feed" gives "News Feed".
        for (String word : id.split("[^\\p{L}\\p{N}]+")) {
            if (word.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(capitalize(word));
            }
        }
        return sb.toString();
    }

    public static float clamp(float value, float min, float max) {
        // A NaN value fails both comparisons and comes back as NaN.
        return value < min ? min : (value > max ? max : value);
    }

    public static String utf8ToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * False for code points that may not stand in text: lone surrogates and the non-characters
     * U+FFFE and U+FFFF.
     */
    public static boolean isValidCharacter(int c) {
        // Besides surrogates and the two non-characters, values above U+10FFFF are rejected too.
        return !(c >= 0xD800 && c <= 0xDFFF) && c != 0xFFFE && c != 0xFFFF && c <= Character.MAX_CODE_POINT;
    }

    /**
     * The http and https URLs in the text from the given index on, in order; punctuation right
     * after a URL is not taken as part of it.
     */
    public static List<String> findUrls(String text, int fromIndex) {
        List<String> urls = new ArrayList<String>();
        // Null text, or a start at or past the end, gives an empty list; a negative start is
        // treated as 0.
        if (text != null && fromIndex < text.length()) {
            Matcher m = URL.matcher(text);
            int start = Math.max(0, fromIndex);
            // Each search resumes at the end of the previous match, so matches never overlap. The
            // loop always advances, because every match is at least one char longer than its
            // scheme.
            while (m.find(start)) {
                urls.add(m.group());
                start = m.end();
            }
        }
        return urls;
    }

    /** Like {@link #findUrls}, each URL once. */
    public static Set<String> extractUrls(String text, int fromIndex) {
        // The LinkedHashSet drops repeats while keeping the order of first appearance.
        return new LinkedHashSet<String>(findUrls(text, fromIndex));
    }

    /** Compresses the bytes with zlib deflate. */
    public static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        // Calling finish before the loop tells the Deflater there is no more input, so deflate
        // keeps producing output until finished turns true.
        deflater.finish();
        // The output buffer starts at half the input size, at least 64 bytes, and grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        // end frees the Deflater's native memory right away instead of waiting for garbage
        // collection.
        deflater.end();
        return out.toByteArray();
    }

    /** "512 B", "1.5 KB", "2.0 MB". */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        // Divides by 1024 until the value is under 1024 or the unit is TB: 1536 gives 1.5 KB,
        // 1610612736 gives 1.5 GB, and larger values stay in TB, e.g. 2048.0 TB. bytes is at least
        // 1024 here, so the loop runs at least once and unit is never -1 below.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /** A length in seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = (seconds / 60) % 60;
        long s = seconds % 60;
        // Hours are not padded and minutes wrap at 60: 3725 gives 1:02:05, and 125 gives 02:05.
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** How long ago the time (in milliseconds) was, e.g. "5 min. ago". */
    public static CharSequence formatTimeSpan(Context context, long timeMillis) {
        // Measured against the current time, at a resolution of at least minutes, with abbreviated
        // units.
        return DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
    }

    /** The JSON text indented for reading, or null when it is not JSON. */
    public static String formatJson(String json) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Parses the text into a tree and writes it back indented; any exception, as for text
            // that is not JSON, is caught below and gives null.
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(mapper.readTree(json));
        } catch (Exception e) {
            return null;
        }
    }
}
