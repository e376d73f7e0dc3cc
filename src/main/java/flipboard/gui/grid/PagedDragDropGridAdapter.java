package flipboard.gui.grid;

import android.view.View;

import flipboard.model.RecentImage;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.Section;

import java.util.LinkedHashMap;

/**
 * "Paged" here refers to the ability for multiple screens' worth of content;
 * it does not refer to the actual widget that is best known as a ViewPager.
 */
public interface PagedDragDropGridAdapter {
    /**
     * Must be above zero; the grid divides by it.
     */
    int getPageCount();

    int getItemCount(int page);

    View getView(int page, int item);

    Section getSection(int page, int item);

    void removeItem(int page, int item);

    /**
     * Called for each one-slot step while dragging.
     */
    void swapItems(int page, int item1, int item2);

    /**
     * Called once on drop, after the swaps.
     */
    void moveItem(int from, int to);

    /**
     * Must be above zero; it is used as a divisor in onMeasure.
     */
    int getRowCount();

    Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> createObserver(View child,
                                                                                Section section);
}
