package flipboard.service;

/** Move a magazine to after another magazine; without an anchor only the magazine to move is sent. */
public class Flap$MoveMagazineRequest extends Flap$FlapRequest {
    /** The sectionid of the magazine to use as an anchor. */
    private String anchorId;
    /** The sectionid of the magazine to move. */
    private String moveId;

    Flap$JSONResultObserver observer;
    final Flap flap;

    Flap$MoveMagazineRequest(final Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    /**
     * Move a magazine to after another magazine.
     * @param moveSectionId The sectionid of the magazine to move.
     * @param anchorSectionId The sectionid of the magazine to anchor at, or null for none.
     * @param observer An instance of Flap.JSONResultObserver.
     */
    public final Flap$MoveMagazineRequest moveMagazine(String moveSectionId, String anchorSectionId, Flap$JSONResultObserver observer) {
        this.moveId = moveSectionId;
        this.anchorId = anchorSectionId;
        this.observer = observer;
        super.submit();
        return this;
    }

    @Override
    protected final void performRequest() {
        String url;
        // Both branches call the same endpoint; without an anchor, the anchorId parameter is
        // omitted entirely rather than sent empty.
        if (this.anchorId != null) {
            // The anchor is the magazine the moved one goes after.
            url = this.flap.buildUrl("/v1/curator/moveMagazineAfterMagazine", this.user, "anchorId", this.anchorId, "moveId", this.moveId);
        } else {
            url = this.flap.buildUrl("/v1/curator/moveMagazineAfterMagazine", this.user, "moveId", this.moveId);
        }
        // Response parsing and notifying the observer are left to Flap.executeJsonRequest.
        Flap.executeJsonRequest(this.observer, url);
    }
}
