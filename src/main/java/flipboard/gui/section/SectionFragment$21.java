/*
 * Runnable that forwards a captured page index to the fragment's ad manager, and does nothing when
 * adManager is null at run time.
 */
package flipboard.gui.section;

class SectionFragment$21 implements Runnable {
    final int pageIndex;
    final SectionFragment fragment;

    SectionFragment$21(SectionFragment fragment, int pageIndex) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        if (this.fragment.adManager != null) {
            this.fragment.adManager.onPageChanged(this.pageIndex);
        }
    }
}
