/*
 * One choice in SocialHelper.showShareChoices. On click it submits a Flap share request for the
 * item in the section, as the current user, reporting to the ShareResultObserver given at
 * construction. When it is the only choice it is invoked directly with a null dialog, which it
 * ignores.
 */
package flipboard.util;

import android.content.DialogInterface;

import flipboard.model.FeedItem;
import flipboard.service.Flap;
import flipboard.service.Flap$ShareRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.Flap$JSONResultObserver;

final class ShareClickListener implements DialogInterface.OnClickListener {
    final Section section;
    final FeedItem item;
    final Flap$JSONResultObserver observer;

    ShareClickListener(Section section, FeedItem item, Flap$JSONResultObserver observer) {
        this.section = section;
        this.item = item;
        this.observer = observer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Flap flap = SocialHelper.manager.getFlap();
        User user = FlipboardManager.instance.user;
        new Flap$ShareRequest(flap, user, section, item).submit(observer);
    }
}
