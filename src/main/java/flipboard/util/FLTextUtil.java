/*
 * Builds a SpannableString in which each section link's words carry a SectionLinkSpan, and wires a
 * TextView so touches on those spans trigger them. buildLinkedText produces the text, and
 * setupLinkText and setupLinkTouch prepare the view that shows it. spanAt maps a touch point to a
 * character offset through the view's Layout and returns the clickable span there.
 */
package flipboard.util;

import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import flipboard.model.FeedSectionLink;

import java.util.List;

/**
 * Text with links to sections: the words of a link (its referring text, or else its title) open
 * the linked section when touched.
 */
public class FLTextUtil {
    /** The text with every occurrence of each link's words linked, or null when none occur. */
    public static SpannableString buildLinkedText(Context context, String text, List<FeedSectionLink> links, Bundle extras) {
        if (text == null || links == null || links.isEmpty()) {
            return null;
        }
        SpannableString result = new SpannableString(text);
        boolean linked = false;
        for (FeedSectionLink link : links) {
            // A non-null referringText wins even when it is empty; the check below then skips the
            // link rather than falling back to the title.
            String words = link.referringText != null ? link.referringText : link.title;
            if (words == null || words.length() == 0) {
                continue;
            }
            // Searching resumes after the end of the previous match, so matches never overlap. For
            // example, "aa" in "aaa" is linked once, at offset 0.
            for (int start = text.indexOf(words); start >= 0; start = text.indexOf(words, start + words.length())) {
                result.setSpan(new SectionLinkSpan(link, extras, context), start, start + words.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                linked = true;
            }
        }
        // Returning null, not the plain text, tells callers that nothing was linked.
        return linked ? result : null;
    }


    /** Lets the view show its links without a highlight behind a touched one. */
    public static void setupLinkText(TextView view) {
        view.setLinksClickable(true);
        view.setHighlightColor(0);
    }

    /**
     * Makes the links of the view react to touch, while a touch elsewhere goes on to the view's
     * parent as usual.
     */
    public static void setupLinkTouch(TextView view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView tv = (TextView) v;
                ClickableSpan span = spanAt(tv, event);
                // Returning false lets the view and its parent handle a touch outside any span as
                // usual.
                if (span == null) {
                    return false;
                }
                // The span fires only on ACTION_UP, but DOWN and MOVE events over it are consumed
                // too, so the gesture stays with this view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    span.onClick(tv);
                }
                return true;
            }
        });
    }

    private static ClickableSpan spanAt(TextView tv, MotionEvent event) {
        Layout layout = tv.getLayout();
        if (layout == null || !(tv.getText() instanceof Spannable)) {
            return null;
        }
        // Converts view coordinates to layout coordinates by removing the padding and adding the
        // scroll offset.
        int x = (int) event.getX() - tv.getTotalPaddingLeft() + tv.getScrollX();
        int y = (int) event.getY() - tv.getTotalPaddingTop() + tv.getScrollY();
        int line = layout.getLineForVertical(y);
        // A touch past either end of a line returns null; otherwise getOffsetForHorizontal would
        // snap it to the nearest character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spannable) tv.getText()).getSpans(offset, offset, ClickableSpan.class);
        // When spans overlap at the offset, the first one returned is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
