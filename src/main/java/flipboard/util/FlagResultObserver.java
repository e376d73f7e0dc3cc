/*
 * Receives the result of the flag request sent by FlagDialogListener; success needs no action, and
 * a failure is only logged with the shared current item's id.
 */
package flipboard.util;

import flipboard.model.FLObject;
import flipboard.service.Flap;
import flipboard.service.Flap$JSONResultObserver;

class FlagResultObserver implements Flap$JSONResultObserver {
    final FlagDialogListener parent;

    FlagResultObserver(FlagDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void notifySuccess(FLObject result) {
    }

    @Override
    public void notifyFailure(String errorMessage) {
        Log.main.warning("failed to flag %s ", SocialHelper.currentItem.id);
    }
}
