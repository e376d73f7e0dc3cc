/*
 * Lists the push notification types named in the config, each with a checkbox, and toggles a type
 * on click. At construction each row pairs a setting key with the value the activity's settings
 * object holds for it. Display and toggling read the settings object, falling back to that stored
 * value and then to true. Changes are written back to settings, and the activity is flagged so it
 * saves them on destroy.
 */
package flipboard.activities;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

class NotificationSettingsActivity$NotificationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final NotificationSettingsActivity activity;

    List<Pair<String, Boolean>> items;

    public NotificationSettingsActivity$NotificationAdapter(NotificationSettingsActivity activity) {
        this.activity = activity;

        // A null config list leaves the adapter empty.
        List<String> notifSet = FlipboardManager.instance.getConfig().PushNotificationSettings;
        int size = 0;
        if (notifSet != null) size = notifSet.size();

        items = new ArrayList<Pair<String, Boolean>>(size);
        if (notifSet != null) {
            for (String s : notifSet) {
                // The second value only serves as a fallback default, and it is null when settings
                // has no entry for the key.
                items.add(new Pair<String, Boolean>(s, (Boolean) activity.settings.get(s)));
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemPair(position);
    }

    private Pair<String, Boolean> getItemPair(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Pair<String, Boolean> item = getItemPair(position);

        final NotificationSettingsActivity$ViewHolder holder;
        // Rows are recycled through the view holder kept in the view's tag. The checkbox is made
        // non-clickable so taps reach the list's item click handler instead of toggling the box by
        // themselves.
        if (convertView != null) {
            holder = (NotificationSettingsActivity$ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(activity, R.layout.profile_sidebar_item, null);
            holder = new NotificationSettingsActivity$ViewHolder(activity, (byte) 0);

            holder.label = (FLLabelTextView) convertView.findViewById(R.id.label);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setClickable(false);

            convertView.setTag(holder);
        }

        String title = FlipboardManager.instance.getServiceDisplayName(item.first);
        holder.label.setText(title);
        // Reads from settings rather than the pair, so the row shows toggles made after
        // construction. An unset key with a null default shows as on.
        boolean state = activity.settings.getBoolean(item.first, item.second != null ? item.second : true);
        holder.checkBox.setChecked(state);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Handle on/off logic here...
        Pair<String, Boolean> item = getItemPair(position);
        // Example: a key with no setting and a null pair value reads true, flips to false, and
        // false is stored; the next click reads false and stores true.
        boolean state = activity.settings.getBoolean(item.first, item.second != null ? item.second : true);
        state = !state;
        activity.settings.set(item.first, state);

        NotificationSettingsActivity$ViewHolder holder = (NotificationSettingsActivity$ViewHolder) view.getTag();
        holder.checkBox.setChecked(state);

        // Marks the activity as changed so that onDestroy sends the settings back.
        activity.settingsChanged = true;
    }
}
