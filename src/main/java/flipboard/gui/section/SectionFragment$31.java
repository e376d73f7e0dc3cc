/*
 * Runnable that tells the ad manager a captured page index is shown, passing true as the second
 * argument. Nothing happens when adManager is null at run time.
 */
package flipboard.gui.section;

import flipboard.service.FLAdManager;

class SectionFragment$31 implements Runnable {
    final int pageIndex;
    final SectionFragment fragment;

    SectionFragment$31(SectionFragment fragment, int pageIndex) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        FLAdManager adManager = this.fragment.adManager;
        int index = this.pageIndex;
        if (adManager != null) {
            adManager.onPageShown(index, true);
        }
    }
}
