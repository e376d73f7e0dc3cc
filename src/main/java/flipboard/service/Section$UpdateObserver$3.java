/*
 * A Runnable that only holds the observer, through which it reaches the section and then that
 * section's user when run.
 */
package flipboard.service;

/**
 * After cover stories refreshed, the first section that has never loaded is fetched.
 */
class Section$UpdateObserver$3 implements Runnable {
    final Section$UpdateObserver observer;

    Section$UpdateObserver$3(Section$UpdateObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        this.observer.section.getUser().loadFirstUnloadedSection();
    }
}
