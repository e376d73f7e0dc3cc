/*
 * Queues a request naming the magazine by its target id; the JSON answer reaches the observer from
 * a flap thread, as success only when its success flag is true.
 */
package flipboard.service;

/** Deletes one of the user's magazines. */
public class Flap$DeleteMagazineRequest extends Flap$FlapRequest {
    final Flap flap;
    private String target;
    private Flap$JSONResultObserver observer;

    public Flap$DeleteMagazineRequest(FlipboardManager manager, User user) {
        super(manager.getFlap(), user);
        this.flap = manager.getFlap();
    }

    /** @param target the magazine's target id. */
    public final void deleteMagazine(String target, Flap$JSONResultObserver observer) {
        // The fields are read later on the background thread, so they must be set before submit.
        this.target = target;
        this.observer = observer;
        super.submit();
    }

    @Override
    protected final void performRequest() {
        Flap.executeJsonRequest(this.observer, this.flap.buildUrl("/v1/curator/destroyMagazine", this.user, "target", this.target));
    }
}
