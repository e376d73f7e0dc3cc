/*
 * Runnable that calls dismissFetchProgress on its parent's section field when run, and holds no
 * other state.
 */
package flipboard.gui.section;

/**
 * Ends the refresh state once the fetch started by refreshSection is done.
 */
class SectionFragment$1$1 implements Runnable {
    final SectionFragment$1 parent;

    SectionFragment$1$1(SectionFragment$1 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.section.dismissFetchProgress();
    }
}
