package flipboard.activities;

/**
 * Gets the back press of a FlipboardActivity before the activity does.
 */
public interface FlipboardActivity$OnBackPressedListener {
    /** True when the press was handled and the activity must not act on it. */
    boolean onBackPressed();
}
