/*
 * Depends on the result of hideKeyboard: only when it returns false does the tap call
 * dismiss(false), so one tap never does both.
 */
package flipboard.gui;

import android.view.View;

/**
 * A tap above the flip panel first closes the keyboard; with no keyboard open it closes the
 * panel.
 */
class InlineFlipUIController$1 implements View.OnClickListener {
    final InlineFlipUIController controller;

    InlineFlipUIController$1(InlineFlipUIController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        if (!controller.hideKeyboard()) {
            controller.dismiss(false);
        }
    }
}
