package flipboard.service;

import flipboard.model.FeedItem;

/** Add the item to the given magazine's cover. */
public class Flap$PromoteToCoverRequest extends Flap$FlapRequest {
    /** The FeedItem being promoted as the cover. */
    private FeedItem coverItem;
    /** The magazine's section id to promote the item to. */
    private String target;

    Flap$JSONResultObserver observer;
    final Flap flap;

    public Flap$PromoteToCoverRequest(final Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    /**
     * Add the item to the given magazine's cover.
     * @param sectionIdToPromoteTo The magazine's section id to promote the item to.
     * @param coverItem The FeedItem being promoted as the cover.
     * @param observer An instance of Flap.JSONResultObserver.
     */
    public final Flap$PromoteToCoverRequest promoteToCover(String sectionIdToPromoteTo, FeedItem coverItem, Flap$JSONResultObserver observer) {
        this.target = sectionIdToPromoteTo;
        this.coverItem = coverItem;
        this.observer = observer;
        super.submit();
        return this;
    }

    @Override
    protected final void performRequest() {
        String url;
        // When the item has an image, its URL is set as the cover image in the same edit.
        String imageUrl = this.coverItem.getImageUrl();
        if (imageUrl != null) {
            // Keys and values go as parallel repeated parameters that match by position:
            // coverItemId pairs with the item id, and imageURL pairs with the image URL.
            url = this.flap.buildUrl("/v1/curator/editMagazine", this.user, "target", this.target, "key", "coverItemId", "key", "imageURL", "value", this.coverItem.id, "value", imageUrl);
        } else {
            url = this.flap.buildUrl("/v1/curator/editMagazine", this.user, "target", this.target, "key", "coverItemId", "value", this.coverItem.id);
        }
        // Response parsing and notifying the observer are left to Flap.executeJsonRequest.
        Flap.executeJsonRequest(this.observer, url);
    }
}
