/*
 * Callback applied across a view tree. It casts its argument to View and marks that view to be
 * measured and laid out again.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.util.Callback;

class SectionFragment$33$1 implements Callback {
    final SectionFragment$33 outer;

    SectionFragment$33$1(SectionFragment$33 outer) {
        this.outer = outer;
    }

    @Override
    public final void call(Object arg) {
        ((View) arg).forceLayout();
    }
}
