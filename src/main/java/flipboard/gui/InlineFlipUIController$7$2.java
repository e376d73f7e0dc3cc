/*
 * Shows the flip error warning and dismisses without a back press.
 */
package flipboard.gui;

import flipboard.app.R;

class InlineFlipUIController$7$2 implements Runnable {
    final InlineFlipUIController$7 owner;

    InlineFlipUIController$7$2(InlineFlipUIController$7 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FLToast.showWarning(this.owner.controller.activity, this.owner.controller.activity.getString(R.string.flip_error));
        this.owner.controller.dismiss(false);
    }
}
