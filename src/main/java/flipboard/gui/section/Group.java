/*
 * One page of a section: the section, the template and the ordered feed items that fill its areas,
 * plus optional franchise and sidebar data set by whoever builds the page. isFullPage decides
 * whether the page takes the whole screen. computeScore rates how well one item fits one template
 * area, so that callers can compare items against areas, with higher numbers better.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.model.SectionPageTemplate;
import flipboard.model.SectionPageTemplate$Area;
import flipboard.model.SidebarGroup;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items shown together on one page of a section, and the template whose areas they fill (item
 * i goes into area i).
 */
public class Group {

    public final Section section;
    public final SectionPageTemplate template;
    public final List<FeedItem> items;
    /** Set when the page belongs to a franchise. */
    public GroupFranchiseMeta franchiseMeta;
    /** Set when the page was made from one franchise item, which then stands for all its items. */
    public GroupFranchiseMeta origin;
    /** Set when the page shows a sidebar group (a pagebox). */
    public SidebarGroup sidebarGroup;
    private final boolean fullPage;

    public Group(Section section, SectionPageTemplate template, List<FeedItem> items) {
        this.section = section;
        this.template = template;
        // The items are copied into a new list, so later changes to the caller's list do not reach
        // the page.
        this.items = new ArrayList<FeedItem>(items);
        this.fullPage = false;
    }

    /** A page of one item; fullPage makes it cover the whole screen. */
    public Group(Section section, SectionPageTemplate template, FeedItem item, boolean fullPage) {
        this.section = section;
        this.template = template;
        this.items = new ArrayList<FeedItem>(Collections.singletonList(item));
        this.fullPage = fullPage;
    }

    public boolean isFullPage() {
        // A forced full page, or a single item that asks for a whole page. For example, a one-item
        // page whose item has wantsFullPage is full even when built with fullPage false.
        return fullPage || (items.size() == 1 && items.get(0).wantsFullPage);
    }

    /**
     * How well the item fits the area of a page of pageWidth x pageHeight: items with an image
     * want space in the image's shape, items of text want room for their words. Higher is better.
     */
    public static float computeScore(int pageWidth, int pageHeight, SectionPageTemplate$Area area, Section section, FeedItem item, boolean portrait) {
        // The area's size is given as fractions of the page, for the current orientation.
        // Multiplying turns it into pixels.
        float width = area.getWidth(portrait) * pageWidth;
        float height = area.getHeight(portrait) * pageHeight;
        // An area with no size in this orientation scores 0, and that also keeps the divisions
        // below away from zero.
        if (width <= 0 || height <= 0) {
            return 0;
        }
        // The share of the page the area covers. For example, a half-by-half area on a 1000x1000
        // page gives 500x500 px and a share of 0.25.
        float areaShare = (width * height) / Math.max(1f, (float) pageWidth * pageHeight);
        Image image = item.getImage();
        float score;
        // An image scores only when both of its original sizes are known; otherwise the item is
        // scored as text.
        if (image != null && image.original_width > 0 && image.original_height > 0) {
            float imageAspect = (float) image.original_width / image.original_height;
            float areaAspect = width / height;
            // 1 when the shapes match, towards 0 as they differ
            float shapeFit = Math.min(imageAspect, areaAspect) / Math.max(imageAspect, areaAspect);
            // a small image loses when it must be blown up
            float sizeFit = Math.min(1f, (float) image.original_width * image.original_height / (width * height));
            // For example, a 1000x500 image in that 500x500 area has shapeFit 2 vs 1 = 0.5 and
            // sizeFit 1, because the image is bigger than the area. That scores 100*0.5*1 +
            // 50*0.25 = 62.5.
            score = 100 * shapeFit * sizeFit + 50 * areaShare;
        } else {
            int textLength = (item.title != null ? item.title.length() : 0) + (item.getStrippedExcerptText() != null ? item.getStrippedExcerptText().length() : 0);
            // text wants about 1 px^2 per 400 characters of area; too little room or a lot of
            // empty space both cost
            float need = Math.max(1, textLength) * 400f;
            // For example, 100 characters of title and excerpt need 40000; in the 250000 px area
            // that scores 60*40000/250000 = 9.6. A text-only item never scores above 60.
            score = 60 * Math.min(need, width * height) / Math.max(need, width * height);
        }
        // A section cover earns a bonus that grows with the area's size, so larger areas suit
        // covers. In the example above that adds 20*0.25 = 5.
        if (section != null && item.isSectionCover()) {
            score += 20 * areaShare;
        }
        return score;
    }
}
