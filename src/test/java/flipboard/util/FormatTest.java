/*
 * Plain JUnit checks of Format.format and Format.formatList against fixed strings, with no Android
 * runtime needed.
 */
package flipboard.util;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The formatting rules the screens and requests rely on: resource strings with numbered
 * arguments (the item's "likes · comments" line is joined pairwise that way), and a format that
 * does not fit its arguments leaves the specifier as written instead of throwing.
 */
public class FormatTest {

    @Test
    public void numberedArgumentsAndLists() {
        assertEquals("2 comments by Ann", Format.format("%2$s by %1$s", "Ann", "2 comments"));
        // formatList folds the list pairwise through the two-slot pattern: first "3 likes · 2
        // comments", then that result with "1 flip".
        assertEquals("3 likes · 2 comments · 1 flip",
                Format.formatList("%1$s · %2$s", Arrays.asList("3 likes", "2 comments", "1 flip")));
        assertEquals("pending-007.json", Format.format("pending-%03d.json", 7));
    }

    @Test
    public void unfitFormatsStayAsWritten() {
        assertEquals("a and %s", Format.format("%s and %s", "a"));
        // A String given to %d does not fit, so "%d" stays as written while the escaped %% still
        // becomes %.
        assertEquals("count %d, 100%", Format.format("count %d, 100%%", "many"));
        assertEquals("failed: java.io.IOException: gone", Format.format("failed: %-E", new java.io.IOException("gone")));
    }
}
