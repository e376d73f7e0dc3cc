/*
 * Declared in page order, cover then category_selector, matching the pages.
 */
package flipboard.gui.firstrun;

/**
 * The pages of first run, as usage events name them.
 */
public enum FirstRunView$PageType {
    cover,
    category_selector
}
