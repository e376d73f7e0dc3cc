/*
 * Keeps an action bar's items in one list that FLActionBar reads; every add overload ends in the
 * five-argument addItem, which creates the item, sets an optional icon and appends it.
 */
package flipboard.gui.actionbar;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of an action bar, in the order added. Items shown as actions get a button in the
 * bar; the others are listed behind its overflow button.
 */
public class FLActionBarMenu {
    final Context context;
    final List<FLActionBarMenuItem> items = new ArrayList<FLActionBarMenuItem>();

    public FLActionBarMenu(Context context) {
        this.context = context;
    }

    public FLActionBarMenuItem add(CharSequence title) {
        // Title-only items get group, id and order 0.
        return addItem(0, 0, 0, title, 0);
    }

    public FLActionBarMenuItem addItem(int titleId) {
        return addItem(0, 0, 0, titleId);
    }

    public FLActionBarMenuItem addItem(int groupId, int titleId) {
        return addItem(groupId, 0, 0, titleId);
    }

    public FLActionBarMenuItem addItem(int groupId, int itemId, int order, int titleId) {
        // Resolves the title resource through the menu's context.
        return addItem(groupId, itemId, order, context.getText(titleId), 0);
    }

    /**
     * @param iconId the item's icon, a drawable resource id, or 0 for none
     */
    public FLActionBarMenuItem addItem(int groupId, int itemId, int order, CharSequence title, int iconId) {
        FLActionBarMenuItem item = new FLActionBarMenuItem(context, groupId, itemId, order, title);
        if (iconId != 0) {
            item.setIconResource(iconId);
        }
        // order is only stored on the item; the list keeps insertion order.
        items.add(item);
        return item;
    }

    public FLActionBarMenuItem getItem(int index) {
        // An index past the end gives null, but a negative index still throws.
        return index < items.size() ? items.get(index) : null;
    }
}
