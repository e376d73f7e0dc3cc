/*
 * Stores the magazine target and the item, then queues a request whose JSON answer goes to the
 * observer from a flap background thread.
 */
package flipboard.service;

import flipboard.model.FeedItem;

/** Removes an item from one of the user's magazines. */
public class Flap$RemoveFromMagazineRequest extends Flap$FlapRequest {
    final Flap flap;
    private String target;
    private FeedItem item;
    private Flap$JSONResultObserver observer;

    public Flap$RemoveFromMagazineRequest(FlipboardManager manager, User user) {
        super(manager.getFlap(), user);
        this.flap = manager.getFlap();
    }

    /** @param target the magazine's target id. */
    public final void removeFromMagazine(String target, FeedItem item, Flap$JSONResultObserver observer) {
        this.target = target;
        this.item = item;
        this.observer = observer;
        super.submit();
    }

    @Override
    protected final void performRequest() {
        // The item is sent by its id as oid; its other fields are not used, and a null id drops
        // the parameter.
        Flap.executeJsonRequest(this.observer, this.flap.buildUrl("/v1/curator/removeItemFromMagazine", this.user, "target", this.target, "oid", this.item.id));
    }
}
