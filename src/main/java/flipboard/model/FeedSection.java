/*
 * Model for a feed section, with many server fields plus commentary handling from
 * HasCommentaryItem. setActivity and setCommentary ignore null input and post their update to the
 * UI thread. There the shared commentary object is created on demand, filled in, and the observers
 * are notified. shouldFetchActivity compares a timestamp with the expiry that setActivity stored.
 */
package flipboard.model;

import flipboard.service.FlipboardManager;

/**
 * Model class for TOC section
 */
public class FeedSection extends HasCommentaryItem {
    public String socialId;
    public String type;
    public String userid;
    public Author author;
    public String partnerId;
    public String service;
    public String remoteid;
    public boolean _private;
    public boolean canShare;
    public boolean shouldWaitForSidebar;
    public Image image;
    public String unreadRemoteid;
    public String description;
    public String title;
    public String authorDisplayName;
    public String authorDescription;
    public String authorUsername;
    public Image authorImage;
    public String feedType;
    public String noContentDisplayStyle;
    public Image brick;
    public Image tileImage;
    public String remoteidToShare;
    public String ecommerceCheckoutURL;
    public boolean magazineCanChangeVisibility;
    public String magazineVisibility;
    public boolean showLogotypeImage;
    public String magazineTarget;
    public String campaignTarget;
    public boolean enumerated;

    public String getImage() {
        // Null when the section has no image object.
        return image != null ? image.getImage() : null;
    }

    @Override
    public void setActivity(final CommentaryResult$Item activity, final long expires) {
        if (activity != null) {
            // Runs on the UI thread because ensureCommentary asserts it, so observers are also
            // notified there.
            FlipboardManager.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The expiry only changes once this runnable runs, so until then
                    // shouldFetchActivity still sees the old value.
                    activityExpires = expires;
                    ensureCommentary();
                    commentary.likedByMe = activity.likedByMe;
                    commentary.commentary = activity.commentary;
                    commentary.likedByMeAttribution = activity.likedByMeAttribution;
                    commentary.commentaryAttribution = activity.commentaryAttribution;
                    notifyCommentaryChanged();
                }
            });
        }
    }

    @Override
    public void setCommentary(final CommentaryResult$Item commentaryResult) {
        if (commentaryResult != null) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    ensureCommentary();
                    // Only the commentary list is replaced; liked-by-me state and attributions
                    // keep whatever an earlier setActivity stored.
                    commentary.commentary = commentaryResult.commentary;
                    notifyCommentaryChanged();
                }
            };
            FlipboardManager.instance.runOnUiThread(r);
        }
    }

    @Override
    public boolean shouldFetchActivity(long timestamp) {
        // With an expiry of 1000, a timestamp of 1000 gives true. An item never given activity
        // keeps an expiry of 0, so any non-negative timestamp asks for a fetch.
        return this.activityExpires <= timestamp;
    }
}
