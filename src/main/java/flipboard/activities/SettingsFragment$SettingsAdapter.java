/*
 * Flattens the fragment's list of categories, each holding its rows, into one scrolling list.
 * getCount sums the row counts, and getRowItem turns a flat position back into a row by walking
 * the categories in order. Header rows and setting rows get separate view types and layouts.
 * Setting rows show a title, an optional subtitle, an optional checkbox bound to a boolean in the
 * fragment's preferences, and an optional image. Counts and lookups read fragment.categories on
 * every call, so a change to it shows on the next call.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLImageView$Align;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextIntf;
import flipboard.util.AndroidUtil;

import java.util.Iterator;

class SettingsFragment$SettingsAdapter extends BaseAdapter {
    /**
     * The owning fragment; its categories, preferences and activity are read on each call, not
     * copied.
     */
    final SettingsFragment fragment;

    private SettingsFragment$SettingsAdapter(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    /**
     * Delegates to the private constructor; the byte argument is ignored.
     */
    SettingsFragment$SettingsAdapter(SettingsFragment settingsFragment, byte unused) {
        this(settingsFragment);
    }

    @Override
    public Object getItem(int position) {
        return this.getRowItem(position);
    }

    @Override
    public int getCount() {
        int count = 0;

        int rowCount;
        // Adds each category's row count after the loop body runs, and an empty category adds
        // zero. For categories of 3 and 4 rows the result is 7.
        for (Iterator iterator = this.fragment.categories.iterator(); iterator.hasNext(); count += rowCount) {
            SettingsFragment$Category category = (SettingsFragment$Category) iterator.next();
            rowCount = category.rows.size();
        }

        return count;
    }

    // Maps a flat list position onto the row inside its category.
    public final SettingsFragment$RowItem getRowItem(int position) {
        SettingsFragment$RowItem item = null;
        boolean found = false;
        int categoryIndex = 0;

        // Subtracts each earlier category's size from position until the position falls inside
        // one. With sizes 3 and 4, position 5 skips the first category (5 - 3 = 2) and returns row
        // 2 of the second. A position at or past the total leaves item null.
        while (true) {
            if (categoryIndex < this.fragment.categories.size() && !found) {
                SettingsFragment$Category category = this.fragment.categories.get(categoryIndex);
                if (category.rows.size() > position) {
                    item = category.rows.get(position);
                    found = true;
                } else {
                    position -= category.rows.size();
                    ++categoryIndex;
                    continue;
                }
            }

            return item;
        }
    }

    @Override
    public int getItemViewType(int position) {
        SettingsFragment$RowItem item = this.getRowItem(position);
        byte viewType;
        if (item != null) {
            if (item.header) {
                viewType = 0;
            } else {
                viewType = 1;
            }
        } else {
            viewType = -1;
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two layouts that getView inflates: the header row and the setting row.
        return 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SettingsFragment$RowItem item = this.getRowItem(position);
        // A recycled view only arrives for the same view type, so a non-null view can be filled in
        // place without checking its layout.
        if (item.header) {
            if (view == null) {
                view = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.settings_header_row, null);
            }

            FLLabelTextView headerView = (FLLabelTextView) view.findViewById(R.id.row_title);
            if (headerView != null) {
                headerView.setText(item.title.toUpperCase());
            }
        } else {
            if (view == null) {
                view = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.settings_row, null);
            }

            FLTextIntf titleView = (FLTextIntf) view.findViewById(R.id.settings_row_title);
            if (titleView != null) {
                titleView.setText(item.title);
                FLTextIntf subtitleView = (FLTextIntf) view.findViewById(R.id.settings_row_subtitle);
                if (subtitleView != null) {
                    String subtitle = item.getSubtitle();
                    if (subtitle != null) {
                        subtitleView.setText(subtitle);
                        subtitleView.setVisibility(View.VISIBLE);
                    } else {
                        subtitleView.setVisibility(View.GONE);
                    }
                }

                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                if (item.checkable) {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(this.fragment.preferences.getBoolean(item.prefKey, item.defaultValue));
                    checkBox.setOnClickListener(new SettingsFragment$SettingsAdapter$1(this, item, checkBox));
                } else {
                    // Clears the listener so a recycled row does not keep toggling the preference
                    // of the row it showed before.
                    checkBox.setOnClickListener(null);
                    checkBox.setVisibility(View.INVISIBLE);
                }

                FLImageView imageView = (FLImageView) view.findViewById(R.id.settings_row_image);
                if (item.image != null) {
                    imageView.setAlign(FLImageView$Align.FIT);
                    imageView.setImage(item.image);
                    AndroidUtil.setVisibility(imageView, View.VISIBLE);
                } else {
                    AndroidUtil.setVisibility(imageView, View.GONE);
                }

                // Hides the divider when the next row is a header. Past the end getItemViewType
                // returns -1, so the last row keeps its divider.
                view.findViewById(R.id.settings_row_divider).setVisibility(this.getItemViewType(position + 1) == 0 ? View.GONE : View.VISIBLE);
            }
        }

        return view;
    }
}
