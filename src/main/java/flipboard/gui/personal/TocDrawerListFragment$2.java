/*
 * Posted to the UI thread when the user's sections change, it reloads the drawer adapter from the
 * user's section list.
 */
package flipboard.gui.personal;

import flipboard.service.FlipboardManager;

class TocDrawerListFragment$2 implements Runnable {
    final TocDrawerListFragment fragment;

    TocDrawerListFragment$2(TocDrawerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The adapter is null after onDestroyView, so such a change is then ignored.
        if (fragment.sectionAdapter != null) {
            fragment.sectionAdapter.setSections(FlipboardManager.instance.user.sections);
        }
    }
}
