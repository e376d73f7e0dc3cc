/*
 * Holds one settings group: the constructor puts a header row titled like the group at index 0,
 * and later rows follow it.
 */
package flipboard.activities;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the settings list: its header row first, then the rows added to it. rows and items
 * are the same list.
 */
class SettingsFragment$Category {
    final String title;
    final List<SettingsFragment$RowItem> rows = new ArrayList<>();
    /**
     * An alias, not a copy: adding to either list adds to both.
     */
    final List<SettingsFragment$RowItem> items = rows;

    SettingsFragment$Category(String title) {
        this.title = title;
        SettingsFragment$RowItem header = new SettingsFragment$RowItem(title);
        // Headers are plain rows flagged afterwards, since no constructor takes the flag.
        header.header = true;
        rows.add(header);
    }
}
