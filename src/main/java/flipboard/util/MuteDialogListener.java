/*
 * Applies the mute once the user confirms the dialog from MuteClickListener. The liked flag
 * carries the parent's showAllSections choice: true mutes the author within the parent's section,
 * false passes a null section. The mute is done through the current user's muteAuthor.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

class MuteDialogListener extends FLDialogAdapter {
    final MuteClickListener parent;
    final boolean liked;

    MuteDialogListener(MuteClickListener parent, boolean liked) {
        this.parent = parent;
        this.liked = liked;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        User user = FlipboardManager.instance.user;
        if (liked) {
            user.muteAuthor(parent.item, parent.section);
        } else {
            user.muteAuthor(parent.item, (Section) null);
        }
    }
}
