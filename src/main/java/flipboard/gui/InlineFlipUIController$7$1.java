/*
 * Records the result of preparing a share image. The "result" string replaces the controller's
 * sourceUrl and becomes a key in shortUrls, mapped to shareLink. The map is created on first use.
 */
package flipboard.gui;

import flipboard.model.FLObject;

import java.util.HashMap;

class InlineFlipUIController$7$1 implements Runnable {
    final InlineFlipUIController$7 owner;
    final FLObject object;

    InlineFlipUIController$7$1(InlineFlipUIController$7 owner, FLObject object) {
        this.owner = owner;
        this.object = object;
    }

    @Override
    public void run() {
        this.owner.controller.sourceUrl = this.object.getString("result");
        if (this.owner.controller.shortUrls == null) {
            this.owner.controller.shortUrls = new HashMap<>();
        }
        this.owner.controller.shortUrls.put(this.owner.controller.sourceUrl, this.owner.shareLink);
    }
}
