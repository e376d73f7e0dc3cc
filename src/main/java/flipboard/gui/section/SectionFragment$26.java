/*
 * Runnable that reports a captured page index to the fragment's ad manager. The caller must ensure
 * adManager is non-null when it runs.
 */
package flipboard.gui.section;

public class SectionFragment$26 implements Runnable {
    final int pageIndex;
    final SectionFragment fragment;

    public SectionFragment$26(SectionFragment fragment, int pageIndex) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        this.fragment.adManager.onPageChanged(this.pageIndex);
    }
}
