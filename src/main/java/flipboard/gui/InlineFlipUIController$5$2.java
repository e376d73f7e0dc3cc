/*
 * Shows a toast after magazine creation fails. It uses the network error text when NetworkManager
 * reports the network is not usable, and the generic creation error text otherwise.
 */
package flipboard.gui;

import flipboard.app.R;
import flipboard.io.NetworkManager;

class InlineFlipUIController$5$2 implements Runnable {
    final InlineFlipUIController$5 owner;

    InlineFlipUIController$5$2(InlineFlipUIController$5 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String message;
        if (!NetworkManager.instance.isUsable()) {
            message = owner.controller.activity.getString(R.string.create_magazine_error_network);
        } else {
            message = owner.controller.activity.getString(R.string.create_magazine_error);
        }
        owner.controller.activity.getToaster().show(R.drawable.ic_toast_error, message);
    }
}
