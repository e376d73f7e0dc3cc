/*
 * Receives the result of the new-magazine screen started by onCreateNewMagazine. Only a RESULT_OK
 * with data is handled. It looks up the user's magazine whose remoteid equals the
 * "extra_created_magazine_id" extra, shares into the first match, then dismisses. When nothing
 * matches, nothing happens.
 */
package flipboard.gui;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.FlipboardActivity;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;

class InlineFlipUIController$6 implements FlipboardActivity.ActivityResultListener {
    final InlineFlipUIController controller;

    InlineFlipUIController$6(InlineFlipUIController controller) {
        this.controller = controller;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            for (final Magazine magazine : FlipboardManager.instance.user.getAllMagazines()) {
                if (magazine.remoteid.equals(data.getStringExtra("extra_created_magazine_id"))) {
                    controller.shareToMagazine(magazine);
                    controller.dismiss(false);
                    return;
                }
            }
        }
    }
}
