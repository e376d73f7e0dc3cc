/*
 * Runs on the UI thread after sections change: redraws the grid from the user's sections, then
 * forces an image refetch through needsRefresh.
 */
package flipboard.gui.personal;

import flipboard.service.User;

class TocGridFragment$3 implements Runnable {
    final TocGridFragment fragment;
    final User user;

    TocGridFragment$3(TocGridFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void run() {
        fragment.showSections(user.sections);
        fragment.needsRefresh = true;
        fragment.refreshIfStale();
    }
}
