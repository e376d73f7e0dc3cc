/*
 * Click listener that hands its ItemProfileBar's activity, section and item to
 * SocialHelper.shareWithService, reading them at click time so the bar's current item is used.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

import flipboard.util.SocialHelper;

/**
 * Share click: shares the item with its service.
 */
final class ItemProfileBar$$ViewInjector$4 implements View.OnClickListener {
    final ItemProfileBar target;

    ItemProfileBar$$ViewInjector$4(ItemProfileBar target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        SocialHelper.shareWithService(target.activity, target.section, target.item);
    }
}
