/*
 * Click listener for an ItemProfileBar: when the bar has an author section link, it builds a
 * Section from it and opens it with the bar's activity and navigation extras; otherwise the click
 * does nothing.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

import flipboard.service.Section;
import flipboard.util.SocialHelper;

/**
 * Avatar click: opens the author's section, if the item links one.
 */
final class ItemProfileBar$$ViewInjector$1 implements View.OnClickListener {
    final ItemProfileBar target;

    ItemProfileBar$$ViewInjector$1(ItemProfileBar target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (target.authorSectionLink != null) {
            SocialHelper.openSection(new Section(target.authorSectionLink), target.activity, target.navExtras);
        }
    }
}
