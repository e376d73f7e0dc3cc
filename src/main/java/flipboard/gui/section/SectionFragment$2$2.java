/*
 * Runnable that dismisses the fragment's fetch progress indicator by calling dismissFetchProgress
 * on the owning fragment.
 */
package flipboard.gui.section;

class SectionFragment$2$2 implements Runnable {
    final SectionFragment$2 parent;

    SectionFragment$2$2(SectionFragment$2 sectionFragment$2) {
        this.parent = sectionFragment$2;
    }

    @Override
    public void run() {
        this.parent.section.dismissFetchProgress();
    }
}
