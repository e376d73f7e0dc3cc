/*
 * Handles a pick in the daydream update-type dialog: it saves the choice by enum name under
 * "daydream_fetch_items", refreshes the settings list, then closes the dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Stores the update type picked in the daydream dialog and shows it in the list.
 */
class FlipboardDreamSettings$1 extends FLDialogAdapter {
    final FlipboardDreamSettings settings;

    FlipboardDreamSettings$1(FlipboardDreamSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onListItemSelected(DialogFragment dialog, int position) {
        // The position indexes the enum in declaration order, so row 1 gives WIFI_ONLY.
        settings.updateType = FlipboardDreamSettings$UpdateType.values()[position];
        settings.flipboardManager.sharedPreferences.edit().putString("daydream_fetch_items", settings.updateType.name()).apply();
        settings.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
