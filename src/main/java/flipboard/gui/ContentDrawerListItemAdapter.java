/*
 * A list adapter over content drawer items held in its own list. getItemViewType sorts each item
 * into one of three row kinds, and getView builds or reuses the matching view. Brick rows are
 * filled by bindBrick. Other items use ItemRow, whose follow button calls back into
 * ContentDrawerActivity. Every change to the list notifies the adapter's observers so the list
 * redraws.
 */
package flipboard.gui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.activities.ContentDrawerActivity;
import flipboard.app.R;
import flipboard.model.ConfigBrick;
import flipboard.model.ConfigSection;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.DualBrick;
import flipboard.model.TripleBrick;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of content drawer items: headers as a capitalised label, sections with a brick as a row of
 * up to three bricks (DualBrick, TripleBrick), each a tap to the activity's onBrickClicked with
 * its section as tag, other items with their icon, title, description, unread count and, in the
 * content drawer, a control that follows the row's section. Each row view carries its item as its
 * tag.
 */
public class ContentDrawerListItemAdapter<T extends ContentDrawerListItem> extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_BRICK = 2;
    private final Context context;
    /**
     * setItems copies the given elements in here, so later changes to the caller's list do not
     * show until the next call.
     */
    private final List<T> items = new ArrayList<T>();

    public ContentDrawerListItemAdapter(Context context) {
        this.context = context;
    }

    /** Shows these items instead of the current ones; null shows none. */
    public void setItems(List<? extends T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(Object item) {
        // Observers are notified only when the item was actually present.
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void insertItem(int position, T item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public T itemAt(int position) {
        return items.get(position);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a different item after inserts or removals.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns (0 to 2), as the list's view recycler
        // indexes by type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        // A config section with a brick is drawn as bricks whatever its item type. All other items
        // split on the header type.
        if (item instanceof ConfigSection && ((ConfigSection) item).brick != null) {
            return TYPE_BRICK;
        }
        return item.getItemType() == ContentDrawerListItem.ITEM_TYPE_HEADER ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        ContentDrawerListItem item = items.get(position);
        // Header and brick rows are never enabled as whole rows, so only plain items that are not
        // disabled respond to row clicks.
        return getItemViewType(position) == TYPE_ITEM && !item.isDisabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = items.get(position);
        // Eight dp in pixels. At density 2 it is 16, giving headers padding of 32 on three sides
        // and 8 below.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        if (getItemViewType(position) == TYPE_HEADER) {
            FLLabelTextView header = convertView instanceof FLLabelTextView ? (FLLabelTextView) convertView : new FLLabelTextView(context);
            header.setPadding(padding * 2, padding * 2, padding * 2, padding / 2);
            String title = item.getTitle();
            header.setText(title == null ? "" : title.toUpperCase());
            header.setTag(item);
            return header;
        }
        if (getItemViewType(position) == TYPE_BRICK) {
            // A recycled view of this type is always a brick row, because the list hands back only
            // views of the same type.
            View row = convertView != null ? convertView : View.inflate(context, R.layout.content_guide_brick_row, null);
            ConfigBrick brick = ((ConfigSection) item).brick;
            // The first brick carries the row's own section. The second and third carry their
            // bricks' sections.
            bindBrick(row.findViewById(R.id.brick_first), brick, item);
            ConfigBrick second = brick instanceof DualBrick ? ((DualBrick) brick).childBrick
                    : brick instanceof TripleBrick ? ((TripleBrick) brick).secondColumn : null;
            bindBrick(row.findViewById(R.id.brick_second), second, second == null ? null : second.section);
            ConfigBrick third = brick instanceof TripleBrick ? ((TripleBrick) brick).thirdColumn : null;
            bindBrick(row.findViewById(R.id.brick_third), third, third == null ? null : third.section);
            return row;
        }
        ItemRow row = convertView instanceof ItemRow ? (ItemRow) convertView : new ItemRow(context, padding);
        row.bind(item);
        return row;
    }

    /** Shows the brick's picture on the view, which carries the brick's section; no brick, no view. */
    private static void bindBrick(View view, ConfigBrick brick, ContentDrawerListItem section) {
        // A missing brick hides its view and clears its tag.
        view.setVisibility(brick == null ? View.GONE : View.VISIBLE);
        view.setTag(section);
        if (brick != null) {
            view.setContentDescription(section.getTitle());
            ((FLImageView) view).setImage(brick.imageURL);
        }
    }

    /** The row of an item: icon, title with description under it, unread count. */
    private static class ItemRow extends LinearLayout {
        /**
         * Built in code once per row and refilled by bind on reuse.
         */
        final FLImageView icon;
        final FLLabelTextView title;
        final FLLabelTextView description;
        final FLLabelTextView count;
        /** Follows the row's section, in the content drawer, when the user lacks it. */
        final FLLabelTextView add;

        ItemRow(Context context, int padding) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(padding * 2, padding, padding * 2, padding);
            // The icon square is five paddings, or 40 dp.
            int iconSize = padding * 5;
            icon = new FLImageView(context);
            LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
            iconParams.rightMargin = padding * 2;
            addView(icon, iconParams);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            title = new FLLabelTextView(context);
            description = new FLLabelTextView(context);
            texts.addView(title);
            texts.addView(description);
            addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            count = new FLLabelTextView(context);
            count.setPadding(padding, 0, 0, 0);
            addView(count);
            add = new FLLabelTextView(context);
            add.setText(R.string.follow);
            add.setPadding(padding, padding, 0, padding);
            // The button stays GONE unless bind finds the context is ContentDrawerActivity, so the
            // cast runs only in that activity. The clicked view's tag holds the item.
            add.setOnClickListener(view -> ((ContentDrawerActivity) getContext()).onAddSectionClicked(view));
            addView(add);
        }

        void bind(ContentDrawerListItem item) {
            setTag(item);
            // Items may ask for their image to be hidden, in which case the icon is treated as
            // absent.
            String iconUrl = item.hideImageURL() ? null : item.getIcon();
            // An icon without a "/" is the name of a drawable of the app, not an address.
            boolean named = iconUrl != null && !iconUrl.contains("/");
            int iconId = named ? getResources().getIdentifier(iconUrl, "drawable", getContext().getPackageName()) : 0;
            // Example: "ic_star" is looked up as a drawable and hidden if none exists. A value
            // containing "/" is loaded as an image address.
            icon.setVisibility(iconUrl == null || (named && iconId == 0) ? GONE : VISIBLE);
            if (iconId != 0) {
                icon.setBitmap(iconId);
            } else {
                // Clears any image left from the row's previous item when the name resolves to no
                // drawable.
                icon.setImage(named ? null : iconUrl);
            }
            String name = item.getTitle() != null ? item.getTitle() : item.getName();
            // The suffix is added only when there is a title or name to append it to.
            if (item.getTitleSuffix() != null && name != null) {
                name = name + item.getTitleSuffix();
            }
            title.setText(name);
            setText(description, item.getDescription());
            int unread = item.getUnreadCount();
            setText(count, unread > 0 ? String.valueOf(unread) : null);
            // Disabled items are drawn at half opacity.
            setAlpha(item.isDisabled() ? 0.5f : 1f);
            String remoteId = Section.getItemRemoteId(item);
            // Following is offered only for config sections with a remote id that the user's
            // sections do not yet include.
            boolean canAdd = getContext() instanceof ContentDrawerActivity && item.getItemType() == ContentDrawerListItem.ITEM_TYPE_CONFIG_SECTION
                    && remoteId != null && FlipboardManager.instance.user.findSection(remoteId) == null;
            // The tag is cleared when following is not offered, so no stale item stays on the
            // button.
            add.setTag(canAdd ? item : null);
            add.setVisibility(canAdd ? VISIBLE : GONE);
        }

        private static void setText(TextView view, String text) {
            view.setText(text);
            // Empty or null text hides the view, so rows without a description or unread count
            // take no space.
            view.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        }
    }
}
