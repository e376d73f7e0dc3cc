/*
 * Selection passes only the service id; deselection also passes the remaining count, taken after
 * the change.
 */
package flipboard.gui;

/**
 * Told when an icon of an {@link IconBar} is selected or deselected.
 */
public interface IconBar$OnChangeObserver {
    void onSelected(String serviceId);

    /** @param selectedCount how many icons are still selected */
    void onDeselected(String serviceId, int selectedCount);
}
