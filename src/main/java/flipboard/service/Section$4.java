/*
 * Wraps the caller's observer. Success passes the result through untouched. Failure first logs a
 * warning with the section's remote id, then forwards the same message, so the caller sees exactly
 * what it would have seen unwrapped.
 */
package flipboard.service;

import flipboard.model.FLObject;

/**
 * Hands the contributors of the section to the caller's observer. A failure is logged with the
 * section first.
 */
class Section$4 implements Flap$JSONResultObserver {
    final Section section;
    final Flap$JSONResultObserver observer;

    Section$4(Section section, Flap$JSONResultObserver observer) {
        this.section = section;
        this.observer = observer;
    }

    @Override
    public void notifySuccess(FLObject result) {
        this.observer.notifySuccess(result);
    }

    @Override
    public void notifyFailure(String message) {
        Section.LOG.warning("failed to load contributors of %s: %s", this.section.getRemoteId(), message);
        this.observer.notifyFailure(message);
    }
}
