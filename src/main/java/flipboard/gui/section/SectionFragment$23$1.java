/*
 * Posted by SectionFragment$23 after render. It passes the page index captured at posting time to
 * adManager.onPageChanged, and relies on $23 having checked adManager first.
 */
package flipboard.gui.section;

class SectionFragment$23$1 implements Runnable {
    final SectionFragment$23 outer;
    final int pageIndex;

    SectionFragment$23$1(SectionFragment$23 outer, int pageIndex) {
        this.outer = outer;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        this.outer.fragment.adManager.onPageChanged(this.pageIndex);
    }
}
