/*
 * A plain holder whose label and checkbox fields stay null until whoever creates it sets them.
 */
package flipboard.activities;

import android.widget.CheckBox;

import flipboard.gui.FLLabelTextView;

/**
 * Views of a notification settings row.
 */
class NotificationSettingsActivity$ViewHolder {
    final NotificationSettingsActivity activity;
    FLLabelTextView label;
    CheckBox checkBox;

    /** The byte only tells this constructor apart, as the compiler made it. */
    NotificationSettingsActivity$ViewHolder(NotificationSettingsActivity activity, byte unused) {
        this.activity = activity;
    }
}
