package flipboard.service;

/**
 * What the content drawer handler tells its observers.
 */
public enum ContentDrawerHandler$ContentDrawerHandlerMessage {
    /** The root items were loaded again; the argument is the new list. */
    CATEGORIES_CHANGED
}
