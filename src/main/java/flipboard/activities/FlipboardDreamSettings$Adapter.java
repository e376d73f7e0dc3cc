package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;

/**
 * Two fixed rows: a header at position 0 and the fetch setting at position 1. getItemViewType must
 * stay in step with getView's positions.
 */
class FlipboardDreamSettings$Adapter extends BaseAdapter {
    final FlipboardDreamSettings settings;

    FlipboardDreamSettings$Adapter(FlipboardDreamSettings settings) {
        this.settings = settings;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (convertView == null) {
                // The header row reuses convertView. Its title is always set blank.
                convertView = this.settings.getLayoutInflater().inflate(R.layout.flipboard_dream_settings_header, null);
            }
            ((FLTextIntf) convertView.findViewById(R.id.panel_list_item_title)).setText("");
        } else if (position == 1) {
            // The setting row is inflated fresh on every call, so its value label always reflects
            // the current updateType.
            convertView = this.settings.getLayoutInflater().inflate(R.layout.flipboard_dream_settings_item, null);
            FLTextIntf titleText = (FLTextIntf) convertView.findViewById(R.id.panel_list_item_title);
            FLTextIntf valueText = (FLTextIntf) convertView.findViewById(R.id.panel_list_item_value);
            titleText.setText(this.settings.getResources().getString(R.string.settings_item_daydream_download_items));
            // The value label is itemLabelIds indexed by the UpdateType ordinal; for example,
            // ordinal 1 shows the second label.
            valueText.setText(this.settings.getResources().getString(this.settings.itemLabelIds[this.settings.updateType.ordinal()]));
            valueText.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
