/*
 * A text view that works as a social button: configure sets its icon, its text color and the
 * service it acts for, and setNumber sets the count it shows. Both methods end in showNumber,
 * which rewrites the text and the accessibility description from the current type, service and
 * number. The two calls can therefore come in either order.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.ConfigService;

/**
 * A social button (like, comment, share) with its icon and the number of likes, comments or
 * shares the item has.
 */
public class AttributionButtonWithText extends TextView {

    /** What the button does. */
    public enum Type {
        like,
        comment,
        share
    }

    /**
     * Null until configure runs; showNumber reads that as having no content description.
     */
    private Type type;
    private ConfigService service;
    private int number;

    public AttributionButtonWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the button up for the service: its icon (active: e.g. already liked), its colors for
     * a dark (inverted) or light background.
     */
    public void configure(ConfigService service, Type type, boolean active, boolean inverted) {
        this.service = service;
        this.type = type;
        int icon;
        switch (type) {
            case like:
                // The liked icon wins over inverted, so one liked drawable serves both dark and
                // light backgrounds.
                icon = active ? R.drawable.attribution_liked : (inverted ? R.drawable.attribution_like_inverted : R.drawable.attribution_like);
                break;
            case comment:
                icon = inverted ? R.drawable.attribution_comment_inverted : R.drawable.attribution_comment;
                break;
            // Every type other than like and comment falls here, which means share.
            default:
                icon = inverted ? R.drawable.attribution_share_inverted : R.drawable.attribution_share;
                break;
        }
        // The icon goes in the left slot, so it sits before the count text.
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        setTextColor(getResources().getColor(inverted ? R.color.attribution_text_dark : R.color.attribution_text_light));
        showNumber();
    }

    /** The count shown beside the icon; 0 shows none. */
    public void setNumber(int number) {
        this.number = number;
        showNumber();
    }

    private void showNumber() {
        // Zero and negative counts leave the text empty, so only the icon shows. For example, 12
        // shows "12".
        setText(number > 0 ? String.valueOf(number) : "");
        // Spoken as the service's name plus the type, for example the name followed by " like", or
        // just "like" without a service. Before configure runs there is no type, so the
        // description is null.
        setContentDescription(type == null ? null : (service != null ? service.getName() + " " : "") + type.name());
    }
}
