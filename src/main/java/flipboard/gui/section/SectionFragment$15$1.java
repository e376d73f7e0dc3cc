/*
 * Background task that tells the ad manager a flip to the captured page index is about to
 * complete.
 */
package flipboard.gui.section;

class SectionFragment$15$1 implements Runnable {
    final SectionFragment$15 parent;
    final int index;

    SectionFragment$15$1(SectionFragment$15 sectionFragment$15, int i) {
        this.parent = sectionFragment$15;
        this.index = i;
    }

    @Override
    public void run() {
        this.parent.section.adManager.onFlipWillComplete(this.index);
    }
}
