package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.UsageEventV2;
import flipboard.service.FlipboardManager;

/**
 * Settings screen with one choice: when the daydream fetches items.
 */
public class FlipboardDreamSettings extends FlipboardActivity implements AdapterView.OnItemClickListener {
    FlipboardDreamSettings$UpdateType updateType;
    FlipboardDreamSettings$Adapter adapter;
    final int[] itemLabelIds;

    public FlipboardDreamSettings() {
        // Label order must match the UpdateType ordinals, because both the preselected index and
        // the shown value are looked up by ordinal. Tablets use a different label for the first
        // choice.
        itemLabelIds = FlipboardManager.isTablet
                ? new int[] {R.string.settings_item_daydream_download_ever, R.string.settings_item_daydream_download_wifi, R.string.settings_item_daydream_download_never}
                : new int[] {R.string.settings_item_daydream_download_always, R.string.settings_item_daydream_download_wifi, R.string.settings_item_daydream_download_never};
    }

    public static FlipboardDreamSettings$UpdateType getUpdateType() {
        // Defaults to WIFI_ONLY when nothing is stored. valueOf throws if the stored name is not
        // an UpdateType constant.
        String name = FlipboardManager.instance.sharedPreferences.getString("daydream_fetch_items", FlipboardDreamSettings$UpdateType.WIFI_ONLY.name());
        return FlipboardDreamSettings$UpdateType.valueOf(name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateType = getUpdateType();
        setContentView(R.layout.flipboard_dream_settings);
        ((FLActionBar) findViewById(R.id.panel_header)).prepare();

        FLTextIntf titleText = (FLTextIntf) findViewById(R.id.settings_header_text);
        titleText.setText(getText(R.string.settings_daydream_title));

        ListView listView = (ListView) findViewById(R.id.panel_list);
        adapter = new FlipboardDreamSettings$Adapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // When opened from outside the app, system settings is recorded as the entry point.
        if (!launchedInternally) {
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2.AppEnterNavFrom.system_settings;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps are ignored in restricted mode.
        if (flipboardManager.isRestricted()) {
            return;
        }

        if (adapter.getItemViewType(position) == 0) {
            // header
            return;
        }

        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
        String[] items = new String[itemLabelIds.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = getResources().getString(itemLabelIds[i]);
        }

        // Preselects the current choice by its ordinal.
        fragment.setItems(items, updateType.ordinal());
        fragment.dialogListener = new FlipboardDreamSettings$1(this);
        fragment.show(fragmentManager, "daydream_update");
    }
}
