/*
 * Section observer that decides how a first-launch TOC build ends. It keeps the first exception a
 * section reports. When a watched section stops loading, it unregisters from that section and
 * picks one outcome: a governor alert, silence for maintenance, the success task if the section
 * has items, or the setup-failed dialog. Subclasses override onBuildFinished and onBuildFailed to
 * react; the posted tasks run on the main thread.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Flap$GovernorException;
import flipboard.service.Flap$ServiceDownForMaintenanceException;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;

public class TOCBuilder$TOCBuilderObserver implements Observer {
    FlipboardActivity activity;
    int attempts;
    /**
     * When set, finished sections are ignored; TOCBuilder$4 also stops waiting for initialization
     * once it sees this flag.
     */
    public boolean cancelled;
    /**
     * Becomes true at the first finished section that has items; after that, every later section
     * is ignored.
     */
    boolean hasSections;
    Exception lastException;

    public void onBuildFinished() {
    }

    public TOCBuilder$TOCBuilderObserver(FlipboardActivity flipboardActivity) {
        this.activity = flipboardActivity;
    }

    public void onBuildFailed() {
    }

    @Override
    public final void update(Object observed, Object observedMessage, Object arg) {
        Section section = (Section) observed;
        Section$Message message = (Section$Message) observedMessage;
        FlipboardManager flipboardManager = FlipboardManager.instance;
        switch (message) {
            case EXCEPTION:
                // Only the first exception is kept, so later errors cannot replace the cause shown
                // to the user.
                if (this.lastException == null) {
                    this.lastException = (Exception) arg;
                    return;
                }
                return;
            case IN_PROGRESS:
                // A true argument means the section is still loading; only the end of loading is
                // acted on.
                if (((Boolean) arg).booleanValue()) {
                    return;
                }
                section.removeObserver(this);
                if (!this.hasSections) {
                    this.hasSections = section.hasItems();
                    if (!this.cancelled) {
                        if (this.lastException != null) {
                            // Any recorded exception reports failure here, whichever branch is
                            // taken below.
                            onBuildFailed();
                        }
                        if (this.lastException instanceof Flap$GovernorException) {
                            FeedItem feedItem = ((Flap$GovernorException) this.lastException).item;
                            // Only a governor item whose action is "alert" and which has a message
                            // gets a dialog; other governor errors end with no UI.
                            if (feedItem != null && feedItem.action != null && feedItem.action.equals("alert") && feedItem.alertMessage != null) {
                                flipboardManager.postToMainThread(new TOCBuilder$TOCBuilderObserver$2(this, feedItem));
                                return;
                            }
                            return;
                        } else if (this.lastException instanceof Flap$ServiceDownForMaintenanceException) {
                            return;
                        } else if (this.hasSections) {
                            flipboardManager.postToMainThread(new TOCBuilder$TOCBuilderObserver$3(this, flipboardManager));
                            return;
                        } else {
                            flipboardManager.postToMainThread(new TOCBuilder$TOCBuilderObserver$4(this));
                            onBuildFailed();
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
        }
    }
}
