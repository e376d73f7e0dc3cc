/*
 * Immutable carrier: both fields are final and are set once in the constructor.
 */
package flipboard.activities;

/**
 * Event for MainActivity: slides its content up by offset pixels to hide the tabs (visible), or
 * back down to show them.
 */
public class MainActivity$TranslateContentViewYEvent {
    public final boolean visible;
    /**
     * The number of pixels to move; visible picks the direction.
     */
    public final int offset;

    public MainActivity$TranslateContentViewYEvent(boolean visible, int offset) {
        this.visible = visible;
        this.offset = offset;
    }
}
