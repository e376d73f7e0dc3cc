/*
 * Handles each successful image upload: it takes the returned "result" string as a short URL and
 * removes it from the controller's map. If the URL was present, it shares again with the entries
 * that remain. An unknown URL goes to failure handling instead.
 */
package flipboard.gui;

import flipboard.model.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.util.ShareHelper;

class InlineFlipUIController$4$1 implements Runnable {
    final InlineFlipUIController$4 owner;
    final FLObject found;
    final Flap$JSONResultObserver resultObserver;

    InlineFlipUIController$4$1(InlineFlipUIController$4 owner, FLObject found, Flap$JSONResultObserver resultObserver) {
        this.owner = owner;
        this.found = found;
        this.resultObserver = resultObserver;
    }

    @Override
    public void run() {
        String shortUrl = found.getString("result");
        // remove() returns null both for an absent key and for a null shareLink, and either case
        // leads to notifyFailure.
        if (owner.controller.shortUrls != null && owner.controller.shortUrls.remove(shortUrl) != null) {
            ShareHelper.shareWithImage(resultObserver, owner.observer, owner.controller.shortUrls, owner.list, owner.captionText,
                    owner.controller.itemId, owner.magazine.service, owner.controller.sourceUrl, owner.controller.section,
                    owner.controller.activity);
        } else {
            owner.notifyFailure("got unexpected short url: " + shortUrl);
        }
    }
}
