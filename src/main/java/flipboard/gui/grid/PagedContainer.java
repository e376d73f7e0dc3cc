/*
 * Lets a grid read its host's current page and toggle touch interception.
 */
package flipboard.gui.grid;

public interface PagedContainer {
    int getPage();
    void enableTouchIntercept();
    void disableTouchIntercept();
}
