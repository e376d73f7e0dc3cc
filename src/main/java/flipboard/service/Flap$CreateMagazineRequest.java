/*
 * Stores the magazine's title, visibility and cover, then queues a request whose JSON answer goes
 * to the observer from a flap background thread.
 */
package flipboard.service;

/** Creates a magazine; the answer carries the new "magazine". */
public class Flap$CreateMagazineRequest extends Flap$FlapRequest {
    final Flap flap;
    private String title;
    private String visibility;
    private String coverImageUrl;
    private Flap$JSONResultObserver observer;

    public Flap$CreateMagazineRequest(FlipboardManager manager, User user) {
        super(manager.getFlap(), user);
        this.flap = manager.getFlap();
    }

    /** @param coverImageUrl the cover image's URL, or null for none. */
    public final void submit(String title, String visibility, String coverImageUrl, Flap$JSONResultObserver observer) {
        this.title = title;
        this.visibility = visibility;
        this.coverImageUrl = coverImageUrl;
        this.observer = observer;
        super.submit();
    }

    @Override
    protected final void performRequest() {
        // Visibility is sent as magazineVisibility and the cover as imageURL; a null cover drops
        // that parameter, and the observer hears success only when the answer's success flag is
        // true.
        Flap.executeJsonRequest(this.observer, this.flap.buildUrl("/v1/curator/createMagazine", this.user, "title", this.title, "magazineVisibility", this.visibility, "imageURL", this.coverImageUrl));
    }
}
