package flipboard.service;

/** A request to get the list of contributors of a magazine. */
class Flap$MagazineContributorsRequest extends Flap$FlapRequest {
    /** The section id of the magazine to load contributors for. */
    private String sectionId;

    Flap$JSONResultObserver observer;
    final Flap flap;

    Flap$MagazineContributorsRequest(final Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    /**
     * Load contributors for the given magazine.
     * @param ownerSectionId The section id of the magazine to load contributors for.
     * @param observer An instance of Flap.JSONResultObserver.
     */
    public final Flap$MagazineContributorsRequest loadContributors(String ownerSectionId, Flap$JSONResultObserver observer) {
        // Sent to the server as the "sectionid" parameter.
        this.sectionId = ownerSectionId;
        this.observer = observer;
        super.submit();
        return this;
    }

    @Override
    protected final void performRequest() {
        String apiUrl = this.flap.buildUrl("/v1/curator/magazineContributors", this.user, "sectionid", this.sectionId);
        // Response parsing and notifying the observer are left to Flap.executeJsonRequest.
        Flap.executeJsonRequest(this.observer, apiUrl);
    }
}
