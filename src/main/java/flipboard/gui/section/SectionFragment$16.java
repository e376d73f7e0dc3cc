/*
 * Runnable that asks the fragment to discard old pages through nukeOldPages when run.
 */
package flipboard.gui.section;

class SectionFragment$16 implements Runnable {
    final SectionFragment section;

    SectionFragment$16(SectionFragment sectionFragment) {
        this.section = sectionFragment;
    }

    @Override
    public void run() {
        this.section.nukeOldPages();
    }
}
