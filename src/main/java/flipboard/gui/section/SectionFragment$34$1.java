/*
 * Tries to insert an ad page using the franchise ad manager stored under the captured franchise
 * id, looked up when this runs.
 */
package flipboard.gui.section;

class SectionFragment$34$1 implements Runnable {
    final SectionFragment$34 outer;

    SectionFragment$34$1(SectionFragment$34 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.fragment.tryInsertAdPage(this.outer.fragment.franchiseAdManagers.get(this.outer.franchiseMeta.franchiseId));
    }
}
