/*
 * Hides the pull-to-refresh spinner; stopRefreshing posts it to the UI thread.
 */
package flipboard.gui.personal;

class TocGridFragment$5 implements Runnable {
    final TocGridFragment fragment;

    TocGridFragment$5(TocGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
