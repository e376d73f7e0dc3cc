/*
 * Asks the server which items were also flipped alongside one item and hands the parsed
 * AlsoFlippedResult to an observer. fetchAlsoFlipped stores the id and observer, then queues the
 * request, and performRequest later reads them on a flap background thread.
 */
package flipboard.service;

import flipboard.model.AlsoFlippedResult;

import java.io.IOException;

/** Loads what others flipped who also flipped an item; the answer has the "results". */
public class Flap$AlsoFlippedRequest extends Flap$FlapRequest {
    final Flap flap;
    private String itemId;
    private Flap$AlsoFlippedObserver observer;

    public Flap$AlsoFlippedRequest(FlipboardManager manager, User user) {
        super(manager.getFlap(), user);
        this.flap = manager.getFlap();
    }

    /** @param itemId the id of the item in the magazine it was flipped into. */
    public final void fetchAlsoFlipped(String itemId, Flap$AlsoFlippedObserver observer) {
        this.itemId = itemId;
        this.observer = observer;
        super.submit();
    }

    @Override
    protected final void performRequest() {
        try {
            // Flap.fetch throws IOException on a non-200 status or an empty body, so notifySuccess
            // only ever gets a parsed, non-null result.
            this.observer.notifySuccess(Flap.fetch(this.flap.buildUrl("/v1/social/alsoFlipped", this.user, "oid", this.itemId), AlsoFlippedResult.class));
        } catch (IOException e) {
            this.observer.notifyFailure(e.getMessage());
        }
    }
}
