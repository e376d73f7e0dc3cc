/*
 * Runs shareToMagazine on the controller, reached through the owning InlineFlipUIController$5,
 * with the magazine captured at construction.
 */
package flipboard.gui;

import flipboard.model.Magazine;

/**
 * Flips the item into the magazine just created for it.
 */
class InlineFlipUIController$5$1 implements Runnable {
    final InlineFlipUIController$5 owner;
    final Magazine magazine;

    InlineFlipUIController$5$1(InlineFlipUIController$5 owner, Magazine magazine) {
        this.owner = owner;
        this.magazine = magazine;
    }

    @Override
    public void run() {
        owner.controller.shareToMagazine(magazine);
    }
}
