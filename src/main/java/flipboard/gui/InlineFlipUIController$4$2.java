/*
 * Shows the flip error warning and closes the overlay without a back press.
 */
package flipboard.gui;

import flipboard.app.R;

class InlineFlipUIController$4$2 implements Runnable {
    final InlineFlipUIController$4 owner;

    InlineFlipUIController$4$2(InlineFlipUIController$4 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FLToast.showWarning(owner.controller.activity, owner.controller.activity.getString(R.string.flip_error));
        owner.controller.dismiss(false);
    }
}
