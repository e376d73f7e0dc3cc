/*
 * Stacks vertical pager pages: a page up to one step below the current one is pulled back onto the
 * current page's spot and fades in while the current page scrolls off.
 */
package flipboard.gui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages leave by sliding up while the next one waits in place underneath: a page below the
 * current one is held where the current one is and fades in as it is uncovered. Meant for a
 * pager that draws its pages in reverse order, so the leaving page stays on top.
 */
public class PagerTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Position 0.5 on a 1000px page gives translationY -500, which cancels its scroll offset,
        // and alpha 0.5.
        if (position > 0 && position <= 1) {
            page.setTranslationY(-position * page.getHeight());
            page.setAlpha(1 - position);
        } else {
            page.setTranslationY(0);
            page.setAlpha(1);
        }
    }
}
