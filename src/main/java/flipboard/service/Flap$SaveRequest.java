/*
 * Queues a request that passes the item's source URL and id, plus the section's remote id, to the
 * server's save endpoint for a chosen service; the JSON answer reaches the observer on a flap
 * thread.
 */
package flipboard.service;

import flipboard.model.FeedItem;

/** Saves an item's page to a read-later service, such as Pocket or Instapaper. */
public class Flap$SaveRequest extends Flap$FlapRequest {
    final Flap flap;
    private String serviceId;
    private Section section;
    private FeedItem item;
    private Flap$JSONResultObserver observer;

    public Flap$SaveRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    public final void submit(String serviceId, Section section, FeedItem item, Flap$JSONResultObserver observer) {
        this.serviceId = serviceId;
        this.section = section;
        this.item = item;
        this.observer = observer;
        super.submit();
    }

    @Override
    protected final void performRequest() {
        // With no section, sectionid is left out of the URL rather than sent empty.
        Flap.executeJsonRequest(this.observer, this.flap.buildUrl("/v1/social/save", this.user, "service", this.serviceId, "url", this.item.sourceURL,
                "oid", this.item.id, "sectionid", this.section == null ? null : this.section.getRemoteId()));
    }
}
