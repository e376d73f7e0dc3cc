/*
 * Stores the service id and observer, then queues a GET whose JSON answer reaches the observer on
 * a flap thread, as success only when its success flag is true.
 */
package flipboard.service;

/** Asks for the unread notification counts of a service, as "unreadcounts" by section id. */
public class Flap$UnreadCountRequest extends Flap$FlapRequest {
    final Flap flap;
    private String service;
    private Flap$JSONResultObserver observer;

    public Flap$UnreadCountRequest(FlipboardManager manager, User user) {
        super(manager.getFlap(), user);
        this.flap = manager.getFlap();
    }

    public final void send(String service, Flap$JSONResultObserver observer) {
        this.service = service;
        this.observer = observer;
        super.submit();
    }

    @Override
    protected final void performRequest() {
        // A null service drops the service parameter entirely.
        Flap.executeJsonRequest(this.observer, this.flap.buildUrl("/v1/social/unreadCount", this.user, "service", this.service));
    }
}
