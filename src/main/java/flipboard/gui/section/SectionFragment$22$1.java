/*
 * Posted by SectionFragment$22 after render. It passes the page index captured at posting time to
 * adManager.onPageChanged, and relies on $22 having checked adManager first.
 */
package flipboard.gui.section;

class SectionFragment$22$1 implements Runnable {
    final SectionFragment$22 outer;
    final int pageIndex;

    SectionFragment$22$1(SectionFragment$22 outer, int pageIndex) {
        this.outer = outer;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        this.outer.fragment.adManager.onPageChanged(this.pageIndex);
    }
}
