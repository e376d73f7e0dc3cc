/*
 * Sorts sections by display title with case ignored: "apple" comes before "Banana", where plain
 * compareTo would put "Banana" first because uppercase letters sort lower.
 */
package flipboard.gui.personal;

import flipboard.service.Section;

import java.util.Comparator;

/**
 * Orders sections by their shown title, ignoring case.
 */
class TocDrawerListFragment$SectionAdapter$1 implements Comparator<Section> {
    final TocDrawerListFragment$SectionAdapter adapter;

    TocDrawerListFragment$SectionAdapter$1(TocDrawerListFragment$SectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Section left, Section right) {
        return left.getDisplayTitle().compareToIgnoreCase(right.getDisplayTitle());
    }
}
