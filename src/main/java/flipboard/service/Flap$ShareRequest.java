/*
 * Fixes the section and item at construction and the observer at submit, then queues the share for
 * a flap thread.
 */
package flipboard.service;

import flipboard.model.FeedItem;

/** Shares (reposts) an item on the service it came from. */
public class Flap$ShareRequest extends Flap$FlapRequest {
    final Flap flap;
    private final Section section;
    private final FeedItem item;
    private Flap$JSONResultObserver observer;

    public Flap$ShareRequest(Flap flap, User user, Section section, FeedItem item) {
        super(flap, user);
        this.flap = flap;
        this.section = section;
        this.item = item;
    }

    public final void submit(Flap$JSONResultObserver observer) {
        this.observer = observer;
        super.submit();
    }

    @Override
    protected final void performRequest() {
        // The item is named by its activity id, not its plain id, and its own service is sent; a
        // null section drops sectionid.
        Flap.executeJsonRequest(this.observer, this.flap.buildUrl("/v1/social/share", this.user, "oid", this.item.getItemActivityId(), "service", this.item.service,
                "sectionid", this.section == null ? null : this.section.getRemoteId()));
    }
}
