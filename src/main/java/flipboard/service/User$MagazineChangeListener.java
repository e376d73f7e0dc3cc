/*
 * Single-method listener: the call carries no arguments, only the fact that the magazines changed.
 */
package flipboard.service;

/**
 * Told when the user's magazines changed.
 */
public interface User$MagazineChangeListener {
    void onMagazinesChanged();
}
