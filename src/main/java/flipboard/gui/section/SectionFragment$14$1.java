/*
 * Runnable that asks the fragment to try inserting an ad page using its current ad manager.
 */
package flipboard.gui.section;

class SectionFragment$14$1 implements Runnable {
    final SectionFragment$14 parent;

    SectionFragment$14$1(SectionFragment$14 sectionFragment$14) {
        this.parent = sectionFragment$14;
    }

    @Override
    public void run() {
        this.parent.section.tryInsertAdPage(this.parent.section.adManager);
    }
}
