package flipboard.service;

/**
 * Told a page of a service's sections (a SectionListResult). Requests call notifySuccess and
 * notifyFailure; each name hands on to the next one, and an observer overrides the one it uses.
 */
public interface Flap$SectionListObserver {
    default void notifySuccess(Object result) {
        onSectionListLoaded(result);
    }

    /** The end of the chain: an observer that overrides none of the names ignores the result. */
    default void onSectionListLoaded(Object result) {
    }

    default void notifyFailure(String message) {
        onSectionListError(message);
    }

    /** The end of the chain for failures. */
    default void onSectionListError(String message) {
    }
}
