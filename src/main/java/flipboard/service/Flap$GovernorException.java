/*
 * Carries the refusing item itself; the message is "governor: " plus the item's title, so
 * getMessage callers see that title.
 */
package flipboard.service;

import flipboard.model.FeedItem;

import java.io.IOException;

/** The server's "governor" item in an update: it refuses the request for now. */
public class Flap$GovernorException extends IOException {
    /** The governor item, with what the app should tell the user. */
    public final FeedItem item;

    public Flap$GovernorException(FeedItem item) {
        super("governor: " + item.title);
        this.item = item;
    }
}
