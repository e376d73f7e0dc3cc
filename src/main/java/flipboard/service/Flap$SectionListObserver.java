/*
 * Flap.getSectionList calls it from a background thread.
 */
package flipboard.service;

/** Told a page of a service's sections (a SectionListResult). */
public interface Flap$SectionListObserver {
    void notifySuccess(Object result);

    void notifyFailure(String message);
}
