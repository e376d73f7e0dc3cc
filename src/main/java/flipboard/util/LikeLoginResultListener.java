/*
 * Result of the service login started from the like dialog. RESULT_OK continues through
 * promptFacebookShareThenLike with the parent dialog's service, item, liked flag, activity and
 * section. Any other result code reverts the item's like state.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.FlipboardActivity;

final class LikeLoginResultListener implements FlipboardActivity.ActivityResultListener {
    final LikeDialogListener parent;

    LikeLoginResultListener(LikeDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            SocialHelper.promptFacebookShareThenLike(parent.service, parent.item, parent.liked, parent.activity, parent.section);
        } else {
            parent.item.setLiked(!parent.liked);
        }
    }
}
