package flipboard.service;

/** Remove a contributor from a magazine's contributor list. */
public class Flap$RemoveContributorRequest extends Flap$FlapRequest {
    /** The id of the contributor to remove. */
    private String contributorId;
    /** The magazine's sectionid to remove the contributor from */
    private String target;

    Flap$JSONResultObserver observer;
    final Flap flap;

    /** Instantiate a new RemoveContributorRequest. */
    public Flap$RemoveContributorRequest(final Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    /**
     * Remove a contributor from a magazine's contributor list.
     * @param magazineOwnerSectionId The magazine id sectionId to remove the contributor from.
     * @param contributorId The id of the contributor to remove.
     * @param observer An instance of Flap.JSONResultObserver.
     */
    public final Flap$RemoveContributorRequest removeContributor(String magazineOwnerSectionId, String contributorId, Flap$JSONResultObserver observer) {
        // The magazine's section id is sent as "target" and the contributor as "contributorid".
        this.target = magazineOwnerSectionId;
        this.observer = observer;
        this.contributorId = contributorId;
        super.submit();
        return this;
    }

    @Override
    protected final void performRequest() {
        // Response parsing and notifying the observer are left to Flap.executeJsonRequest.
        String apiUrl = this.flap.buildUrl("/v1/curator/removeContributor", this.user, "target", this.target, "contributorid", this.contributorId);
        Flap.executeJsonRequest(this.observer, apiUrl);
    }
}
