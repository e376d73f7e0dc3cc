package flipboard.gui;

/**
 * Marks the app's own item views, which lay out and draw themselves.
 */
public interface FLViewIntf {
}
