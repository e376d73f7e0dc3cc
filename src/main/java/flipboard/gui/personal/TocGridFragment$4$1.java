/*
 * Tells the grid's adapter to redraw after fetched section images have been stored.
 */
package flipboard.gui.personal;

class TocGridFragment$4$1 implements Runnable {
    final TocGridFragment$4 observer;

    TocGridFragment$4$1(TocGridFragment$4 observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.fragment.gridView.getAdapter().notifyDataSetChanged();
    }
}
