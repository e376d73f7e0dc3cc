/*
 * Formats strings by scanning them with a specifier regex and rendering each match on its own, so
 * one bad specifier cannot fail the whole string. Ordinary specifiers go to String.format in
 * Locale.US with a single argument. format handles %%, %n, %t and %E itself and copies the text
 * between matches through unchanged. formatList folds items through format, and joinMapped joins
 * items with a StringBuilder.
 */
package flipboard.util;

import android.text.Html;
import android.text.Spanned;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String formatting helpers. {@link #format} takes java.util.Formatter specifiers one argument at a
 * time, and adds {@code %E} (an exception with its stack trace), {@code %-E} (an exception's
 * description only) and {@code %t} (the current thread's name, taking no argument). It never
 * throws: a specifier without an argument, or one that does not fit its argument, stays as written.
 */
public class Format {
    /**
     * The groups are: 1, an explicit index such as "2$"; 2, flags; 3, width; 4, precision; 5, the
     * conversion letter. Date forms such as %tY are not matched as a unit, because t is taken as
     * the thread conversion and Y stays literal.
     */
    private static final Pattern SPEC = Pattern.compile("%(\\d+\\$)?([-#+ 0,(]*)(\\d*)(\\.\\d+)?([a-zA-Z%])");

    public static String format(String format, Object... args) {
        if (format == null) {
            return null;
        }
        // A call such as format(f, (Object[]) null) arrives as a null array. It is treated as one
        // null argument, so %s renders "null".
        if (args == null) {
            args = new Object[] {null};
        }
        Matcher m = SPEC.matcher(format);
        StringBuilder out = new StringBuilder(format.length() + 16);
        int next = 0;
        int last = 0;
        while (m.find()) {
            out.append(format, last, m.start());
            last = m.end();
            String spec = m.group();
            char conversion = m.group(5).charAt(0);
            if (conversion == '%') {
                out.append('%');
                continue;
            }
            if (conversion == 'n') {
                out.append('\n');
                continue;
            }
            if (conversion == 't') {
                out.append(Thread.currentThread().getName());
                continue;
            }
            // Explicit indexes are 1-based and do not advance next. For example, "%2$s %s" with
            // (a, b) gives "b a".
            int index = m.group(1) != null ? Integer.parseInt(m.group(1).substring(0, m.group(1).length() - 1)) - 1 : next++;
            // Out-of-range indexes are copied literally. This includes %0$s, which gives index -1.
            if (index < 0 || index >= args.length) {
                out.append(spec);
                continue;
            }
            Object arg = args[index];
            if (conversion == 'E') {
                // A '-' flag selects the short form, so %-E prints toString while %E prints the
                // full stack trace.
                out.append(describe(arg, m.group(2).indexOf('-') < 0));
                continue;
            }
            try {
                // The index is stripped because the rebuilt specifier receives only one argument.
                // For example, "%2$5s" becomes "%5s".
                out.append(String.format(Locale.US, m.group(1) != null ? spec.replace(m.group(1), "") : spec, arg));
            } catch (IllegalFormatException e) {
                out.append(spec);
            }
        }
        out.append(format, last, format.length());
        return out.toString();
    }

    private static String describe(Object arg, boolean withStackTrace) {
        if (!(arg instanceof Throwable)) {
            return String.valueOf(arg);
        }
        if (!withStackTrace) {
            return arg.toString();
        }
        StringWriter sw = new StringWriter();
        ((Throwable) arg).printStackTrace(new PrintWriter(sw));
        // trim drops the trailing line break that printStackTrace writes.
        return sw.toString().trim();
    }

    /**
     * Joins the items pairwise with a two-argument format: with "%1$s, %2$s" the list [a, b, c]
     * gives "a, b, c". Returns null for an empty list.
     */
    public static String formatList(String pairFormat, List<String> items) {
        String result = null;
        for (String item : items) {
            // Folds from the left: with three items, the first pair is formatted, and that result
            // becomes the first argument for the third item.
            result = result == null ? item : format(pairFormat, result, item);
        }
        return result;
    }

    /** Turns simple HTML markup of a resource string into styled text. */
    public static Spanned formatText(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The plain text of a string that may carry simple HTML markup. */
    public static String toDisplayString(String text) {
        return formatText(text).toString().trim();
    }

    public static String join(String separator, Collection<?> items) {
        return joinMapped(separator, items, null);
    }

    /** Joins the mapped values of the items; a null mapper takes each item as it is. */
    public static <T> String joinMapped(String separator, Collection<T> items, Function<? super T, ?> mapper) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (T item : items) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            // StringBuilder.append(Object) writes null items and null mapped values as "null".
            sb.append(mapper == null ? item : mapper.apply(item));
        }
        return sb.toString();
    }
}
