/*
 * When a grid drag starts, it shows the floating button by placing it one button width to the left
 * of its resting spot and sliding it back in over 225 ms.
 */
package flipboard.gui.personal;

import android.view.View;

import org.askerov.dynamicgrid.DynamicGridView;

class TocGridFragment$1 implements DynamicGridView.OnDragListener {
    final TocGridFragment fragment;

    TocGridFragment$1(TocGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDragStarted() {
        fragment.floatingButton.setVisibility(View.VISIBLE);
        fragment.floatingButton.setTranslationX(-fragment.floatingButton.getWidth());
        fragment.floatingButton.animate().translationX(0).setDuration(225);
    }
}
