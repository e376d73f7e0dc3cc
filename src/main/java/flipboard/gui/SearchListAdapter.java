/*
 * Backs a search result list from one mutable list of rows, sorting each into one of four view
 * types by the words in its feedType and building a matching view for it. Some item methods notify
 * the list and some leave that to the caller. The fixed type count keeps recycled views matched to
 * their row kind, so getView can cast convertView directly.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.model.SearchResultItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The rows of a search: list and category headers, results (icon, title, description), "more"
 * rows and a loading row, in the order of {@link #items}.
 */
public class SearchListAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ACTION = 1;
    private static final int TYPE_LOADING = 2;
    private static final int TYPE_RESULT = 3;
    private final Context context;
    /**
     * Public, so outside code can change it without the adapter knowing; such changes need a
     * notifyDataSetChanged call afterwards.
     */
    public final List<SearchResultItem> items = new ArrayList<SearchResultItem>();

    public SearchListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify the list; the caller calls notifyDataSetChanged once after a batch of
     * additions.
     */
    public void addItem(SearchResultItem item) {
        items.add(item);
    }

    /**
     * Shifts the rows at and after position down by one; a position outside 0 to size throws
     * IndexOutOfBoundsException, and the list is not notified.
     */
    public void insertItem(int position, SearchResultItem item) {
        items.add(position, item);
    }

    /** Removes the row; returns where it was, or -1. */
    public int removeItem(SearchResultItem item) {
        // indexOf matches by equals, so only the first equal row is removed.
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyDataSetChanged();
        }
        return position;
    }

    public void removeItemAt(int position) {
        items.remove(position);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /** The position of the header of this category, or -1. */
    public int findCategoryPosition(String category) {
        for (int i = 0; i < items.size(); i++) {
            SearchResultItem item = items.get(i);
            // A null category never matches, and only header rows count, so a result row with the
            // same category is skipped.
            if (category != null && category.equals(item.category) && isHeader(item)) {
                return i;
            }
        }
        return -1;
    }

    /** Sorts the rows from {@code start} on, leaving the ones above in place. */
    @SuppressWarnings("unchecked")
    public void sortFrom(Comparator comparator, int start) {
        if (start < items.size()) {
            // subList is a view onto items, so sorting it reorders those rows in place; with 6
            // rows and start 2, rows 2 to 5 are sorted and rows 0 and 1 stay. A negative start
            // sorts everything.
            Collections.sort(items.subList(Math.max(0, start), items.size()), comparator);
        }
        // Notifies even when start is past the end and nothing was sorted.
        notifyDataSetChanged();
    }

    private static boolean isHeader(SearchResultItem item) {
        return item.feedType != null && (item.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_TOP) || item.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_SUB));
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
        // Ids are positions, so a row's id changes whenever rows above it are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        SearchResultItem item = items.get(position);
        String type = item.feedType == null ? "" : item.feedType;
        // Header wins over the other words: a feedType holding both a header word and the loading
        // word gives a header. A null feedType falls through to a result row.
        if (isHeader(item)) {
            return TYPE_HEADER;
        } else if (type.contains(SearchResultItem.FEED_TYPE_LOADING)) {
            return TYPE_LOADING;
        } else if (type.contains(SearchResultItem.FEED_TYPE_MORE) || type.contains(SearchResultItem.FEED_TYPE_COLLAPSED)) {
            return TYPE_ACTION;
        }
        return TYPE_RESULT;
    }

    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        return type == TYPE_RESULT || type == TYPE_ACTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultItem item = items.get(position);
        // 8dp in pixels, rounded; at density 2 it is 16, so a header gets 32px on three sides and
        // 8px below.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        switch (getItemViewType(position)) {
            case TYPE_LOADING:
                return convertView != null ? convertView : new FLBusyView(context);
            case TYPE_HEADER: {
                FLLabelTextView header = convertView != null ? (FLLabelTextView) convertView : new FLLabelTextView(context);
                header.setPadding(padding * 2, padding * 2, padding * 2, padding / 2);
                boolean top = item.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_TOP);
                // Top headers show title; sub headers show categoryTitle, falling back to title
                // when it is null.
                String title = top || item.categoryTitle == null ? item.title : item.categoryTitle;
                header.setText(title == null ? "" : title.toUpperCase());
                int color = Color.GRAY;
                if (top && item.bannerColor != null) {
                    try {
                        // The colour may come with or without a leading #, so ff8800 becomes
                        // #ff8800; a value parseColor rejects leaves the text grey.
                        color = Color.parseColor(item.bannerColor.startsWith("#") ? item.bannerColor : "#" + item.bannerColor);
                    } catch (IllegalArgumentException e) {
                        color = Color.GRAY;
                    }
                }
                header.setTextColor(color);
                return header;
            }
            case TYPE_ACTION: {
                FLLabelTextView action = convertView != null ? (FLLabelTextView) convertView : new FLLabelTextView(context);
                action.setPadding(padding * 2, padding, padding * 2, padding);
                // A more row shows the see-more string, a collapsed row its own title.
                action.setText(item.feedType.contains(SearchResultItem.FEED_TYPE_MORE) ? context.getText(R.string.see_more) : item.title);
                return action;
            }
            default: {
                ResultRow row = convertView != null ? (ResultRow) convertView : new ResultRow(context, padding);
                row.icon.setImage(item.imageURL);
                // Rows are recycled, so visibility is set on every bind, not only when hiding.
                row.icon.setVisibility(item.imageURL == null ? View.GONE : View.VISIBLE);
                row.title.setText(item.title);
                row.description.setText(item.description);
                row.description.setVisibility(item.description == null ? View.GONE : View.VISIBLE);
                return row;
            }
        }
    }

    /** A result: its image beside its title and description. */
    private static class ResultRow extends LinearLayout {
        final FLImageView icon;
        final FLLabelTextView title;
        final FLLabelTextView description;

        ResultRow(Context context, int padding) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(padding * 2, padding, padding * 2, padding);
            icon = new FLImageView(context);
            // The icon is a 5 x 8dp = 40dp square with 16dp to its right.
            LayoutParams iconParams = new LayoutParams(padding * 5, padding * 5);
            iconParams.rightMargin = padding * 2;
            addView(icon, iconParams);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            title = new FLLabelTextView(context);
            description = new FLLabelTextView(context);
            texts.addView(title);
            texts.addView(description);
            // Zero width with weight 1 gives the text column all the width left after the icon.
            addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
