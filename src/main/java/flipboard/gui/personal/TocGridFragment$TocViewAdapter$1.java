/*
 * Posted one second after a drop, it makes the floating button invisible once its 225 ms slide-out
 * has finished.
 */
package flipboard.gui.personal;

import android.view.View;

class TocGridFragment$TocViewAdapter$1 implements Runnable {
    final TocGridFragment$TocViewAdapter adapter;

    TocGridFragment$TocViewAdapter$1(TocGridFragment$TocViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.fragment.floatingButton.setVisibility(View.INVISIBLE);
    }
}
