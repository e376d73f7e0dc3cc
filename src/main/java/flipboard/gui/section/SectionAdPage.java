/*
 * Section page that carries an ad. The constructor hides the base page's content view and marks
 * the page as an image page.
 */
package flipboard.gui.section;

import android.content.Context;
import android.view.View;

import flipboard.model.Ad;
import flipboard.service.Section;

/**
 * A page in a section that represents an Ad
 *
 */
public class SectionAdPage extends SectionPage {
    private Ad ad;

    public SectionAdPage(Context context, Group parent, Section section, Ad ad) {
        super(context, parent, section);
        this.ad = ad;
        // Hides the content view that the base constructor has just set up.
        View view = content.getView();
        view.setVisibility(View.GONE);
        setIsImagePage(true);
    }

    public Ad getAd() {
        return ad;
    }

    /**
     * Empty override, so hiding this page runs nothing.
     */
    @Override
    public final void onPageHidden() {
    }

}
