/*
 * Builds and shows the confirmation dialog for hiding an item's source. Whether the section allows
 * section-level mute decides the dialog's wording, which then also names the section. It also
 * decides how MuteDialogListener applies the mute: scoped to this section, or with no section.
 * SocialHelper creates it for menu entries and also calls it directly with a null dialog.
 */
package flipboard.util;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.Section;

final class MuteClickListener implements DialogInterface.OnClickListener {
    final Section section;
    final FeedItem item;
    final FragmentActivity activity;
    final ConfigService service;

    MuteClickListener(Section section, FeedItem item, FragmentActivity activity, ConfigService service) {
        this.section = section;
        this.item = item;
        this.activity = activity;
        this.service = service;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int sel) {
        // Computed once and handed to MuteDialogListener, so the message shown and the mute
        // performed always agree.
        boolean showAllSections = section.allowsSectionMute();

        final FLAlertDialogFragment muteDialog = new FLAlertDialogFragment();
        muteDialog.setTitle(R.string.mute_dialog_title);
        // Get the display name for the item source
        String sourceLabel = ItemDisplayUtil.getSourceDisplayName(item);
        if (showAllSections) {
            // Placeholders are filled in order with the source's display name, the service name
            // and the section title; the other message leaves out the section.
            muteDialog.message = Format.format(activity.getResources().getString(R.string.mute_source_in_section_message), sourceLabel, service.getName(), section.getDisplayTitle());
        } else {
            muteDialog.message = Format.format(activity.getResources().getString(R.string.mute_source_message), sourceLabel, service.getName());
        }
        muteDialog.setNegativeButton(R.string.cancel);
        muteDialog.setPositiveButton(R.string.hide);
        muteDialog.listener = new MuteDialogListener(this, showAllSections);
        muteDialog.show(activity.getSupportFragmentManager(), "mute");
    }
}
