/*
 * Builds its spinner and message itself and shows exactly one of them at a time through
 * setLoading. It starts with the message shown; setNoContent also makes the whole view visible,
 * while setLoading leaves this view's own visibility alone.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.service.Section;

/**
 * Stands in for a section's items while it has none: a spinner while they load, then a line
 * saying there are no items.
 */
public class NoContentView extends LinearLayout {
    private final FLBusyView busyView;
    private final TextView messageView;
    private Section section;

    public NoContentView(Context context) {
        this(context, null);
    }

    public NoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        busyView = new FLBusyView(context);
        addView(busyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // FLTextView is held as a plain TextView, so only TextView calls are used on it.
        messageView = new FLTextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(R.string.no_items);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setLoading(false);
    }

    /** The section whose items this view stands in for. */
    public void setSection(Section section) {
        this.section = section;
    }

    /** Shows that the section has no items. */
    public void setNoContent() {
        setLoading(false);
        setVisibility(VISIBLE);
    }

    public void setLoading(boolean loading) {
        busyView.setVisibility(loading ? VISIBLE : GONE);
        // The two children always take opposite visibilities, GONE rather than INVISIBLE, so the
        // hidden one takes no space in the centred column.
        messageView.setVisibility(loading ? GONE : VISIBLE);
    }
}
