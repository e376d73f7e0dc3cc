/*
 * Keeps one logger per name in a shared sorted registry and writes messages to the Android log,
 * using the logger's name as tag. Every public write method funnels into write, which filters by
 * level and the logger's flags, formats through Format and appends a stack trace for a trailing
 * Throwable. Loggers come from getLog and are never removed, so a name always maps to the same
 * instance. redact and shorten only shape values for use in messages.
 */
package flipboard.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Named loggers that write through android.util.Log. Messages take Format-style arguments. Info
 * and debug output of a logger is written only while it is enabled (the settings screen switches
 * each one by name); warnings and errors are always written.
 */
public class Log {
    /** Message levels, mapped to the android.util.Log priorities. */
    public enum Level {
        DEBUG(android.util.Log.DEBUG),
        INFO(android.util.Log.INFO),
        WARN(android.util.Log.WARN),
        ERROR(android.util.Log.ERROR);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    /**
     * Must be declared before main: static fields initialize in order, and main's getLog call
     * needs this map to exist. The TreeMap keeps the names sorted for getLogNames.
     */
    private static final Map<String, Log> logs = new TreeMap<String, Log>();

    /** The app's general logger; DEFAULT and defaultLog are the same one. */
    public static final Log main = getLog("main", true);
    public static final Log DEFAULT = main;
    public static final Log defaultLog = main;

    private final String name;
    /** Whether info output is written; set through {@link #setEnabled}. */
    public volatile boolean enabled;
    /** Whether debug output is written; set with {@link #enabled}. */
    public volatile boolean debugEnabled;

    private Log(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
        this.debugEnabled = enabled;
    }

    /** Returns the logger of that name, made (disabled) on first use. */
    public static Log getLog(String name) {
        return getLog(name, false);
    }

    /**
     * Under the lock, a name already present returns its existing logger and the enabled argument
     * is ignored, so only the first caller's flag counts.
     */
    private static Log getLog(String name, boolean enabled) {
        synchronized (logs) {
            Log log = logs.get(name);
            if (log == null) {
                log = new Log(name, enabled);
                logs.put(name, log);
            }
            return log;
        }
    }

    /** The names of all loggers made so far, sorted. */
    public static List<String> getLogNames() {
        synchronized (logs) {
            // Returns a copy, so callers can walk the list while other threads add loggers.
            return new ArrayList<String>(logs.keySet());
        }
    }

    /** Writes to the main logger at the given level. */
    public static void log(Level level, String format, Object... args) {
        main.write(level, format, args);
    }

    /** Keeps the first {@code keep} characters of a secret and masks the rest. */
    public static String redact(int keep, String value) {
        if (value == null || value.length() <= keep) {
            return value;
        }
        // Keeps the prefix and replaces every remaining char with an asterisk, so the length still
        // shows: redact(2, "abcdef") gives "ab****". Null, or a value no longer than keep, comes
        // back as is.
        StringBuilder sb = new StringBuilder(value.substring(0, keep));
        for (int i = keep; i < value.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /** The first {@code length} characters of the value, with "..." when it was cut. */
    public static String shorten(int length, String value) {
        if (value == null || value.length() <= length) {
            return value;
        }
        // shorten(3, "abcdef") gives "abc...", so the result can be up to three chars longer than
        // length.
        return value.substring(0, length) + "...";
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Switches debug output together with info output.
        this.enabled = enabled;
        this.debugEnabled = enabled;
    }

    public void debug(String format, Object... args) {
        write(Level.DEBUG, format, args);
    }

    public void info(String format, Object... args) {
        write(Level.INFO, format, args);
    }

    public void print(String format, Object... args) {
        write(Level.INFO, format, args);
    }

    public void printf(String format, Object... args) {
        write(Level.INFO, format, args);
    }

    public void warning(String format, Object... args) {
        write(Level.WARN, format, args);
    }

    public void warning(Throwable t) {
        write(Level.WARN, "%E", t);
    }

    public void warn(Throwable t) {
        write(Level.WARN, "%E", t);
    }

    public void error(String format, Object... args) {
        write(Level.ERROR, format, args);
    }

    public void error(Throwable t) {
        write(Level.ERROR, "%E", t);
    }

    public void exception(Throwable t) {
        write(Level.ERROR, "%E", t);
    }

    public void logException(Throwable t) {
        write(Level.ERROR, "%E", t);
    }

    /**
     * A Throwable left over after the format's own arguments is written with its stack trace.
     */
    private void write(Level level, String format, Object... args) {
        // Debug output is gated by debugEnabled and info output by enabled; warnings and errors
        // never return here.
        if (level == Level.DEBUG ? !debugEnabled : level == Level.INFO && !enabled) {
            return;
        }
        // A null format becomes the text "null" before it reaches Format.
        String message = Format.format(String.valueOf(format), args);
        // Only the last argument is checked. When it is a Throwable whose toString text is not
        // already in the message, its stack trace is appended on a new line.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable && !message.contains(args[args.length - 1].toString())) {
            message += "\n" + android.util.Log.getStackTraceString((Throwable) args[args.length - 1]);
        }
        // The logger's name is the tag, and the level's priority is the Android log priority.
        android.util.Log.println(level.priority, name, message);
    }
}
