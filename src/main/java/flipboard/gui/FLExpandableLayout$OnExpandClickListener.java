package flipboard.gui;

/**
 * Listener a screen may set on an {@link FLExpandableLayout}; it is dropped when the layout is
 * detached.
 */
public interface FLExpandableLayout$OnExpandClickListener {
}
