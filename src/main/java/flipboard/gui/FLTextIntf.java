/*
 * Matches View's own setVisibility signature, so a View subclass satisfies that method without
 * extra code.
 */
package flipboard.gui;

/**
 * The text calls shared by the app's text views, so a layout may use any of them for a label.
 */
public interface FLTextIntf {
    void setText(CharSequence text);

    CharSequence getText();

    void setTextSize(int unit, float size);

    void setVisibility(int visibility);

    int getTextColor();

    /** Sets the text size in the given {@link android.util.TypedValue} unit. */
    default void setTextSizeForUnit(int unit, int size) {
        setTextSize(unit, size);
    }
}
