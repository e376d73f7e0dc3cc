/*
 * Click listener that forwards every click to its ItemProfileBar's openSocial and ignores the
 * clicked view.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

/**
 * Comment click: opens the social card of the item, where comments are read and written.
 */
final class ItemProfileBar$$ViewInjector$3 implements View.OnClickListener {
    final ItemProfileBar target;

    ItemProfileBar$$ViewInjector$3(ItemProfileBar target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        target.openSocial();
    }
}
