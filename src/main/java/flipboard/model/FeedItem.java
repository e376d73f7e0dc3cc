/*
 * Holds one feed entry in public fields and derives views from them: an image and image URL picked
 * by item type and a fixed fallback order, the primary item (usually the first referrer) and the
 * end of the original chain, and HTML-stripped text that is cached on first use. Like, share and
 * commentary updates run on the UI thread, either posted through FlipboardManager or required by
 * assertion, and most of them assert that they are called on the primary item. After a change,
 * registered observers are notified. likeUnlike updates the like state locally first, sends the
 * request, and queues the opposite state if the request fails or needs a relogin. Two items are
 * equal only by matching non-null ids.
 */
package flipboard.model;

import android.graphics.PointF;
import android.os.Bundle;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.SettingsFragment;
import flipboard.app.FlipboardApplication;
import flipboard.gui.section.SectionFragment;
import flipboard.io.Download;
import flipboard.service.Account;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.ServiceReloginObserver;
import flipboard.service.User;
import flipboard.settings.Facebook;
import flipboard.util.AndroidUtil;
import flipboard.util.HttpUtil;
import flipboard.util.Log;
import flipboard.util.VideoUtil;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import flipboard.service.Flap$LikeUnlikeRequest;

/**
 * A single item of a feed as returned by the server; also usable as a content drawer entry.
 */
public class FeedItem extends HasCommentaryItem implements ContentDrawerListItem, Cloneable {

    public static final String TYPE_REFRESH = "synthetic-action-refresh";

    public static final String TYPE_PROFILE_PAGE = "synthetic-client-profile-page";
    public static final String TYPE_PROFILE_SUMMARY_ITEM = "synthetic-client-profile-summary-item";
    /**
     * isAppCover tests type against this same string literal, so changing this value alone would
     * make the two disagree.
     */
    public static final String TYPE_APP_COVER = "synthetic-client-app-cover";

    /**
     * The item ID.
     */
    public String id;

    public List<String> categories;

    public String alertMessage;

    public String alertLink;

    /**
     * Server urls we hit to inform that this item was shown.
     */
    public List<String> impressionTrackingUrls;

    /**
     * Server urls we hit to inform that this item was clicked on.
     */
    public List<String> clickTrackingUrls;

    public String impressionValue;

    public String clickValue;

    public List<FeedSectionLink> sectionLinks;

    /**
     * The title of the item.
     */
    public String title;

    public String remoteid;

    /**
     * When the item was created.
     */
    public long dateCreated;

    public long sortValue;

    public long time;

    public String url;

    public String service;

    /**
     * The cover image for the item.
     */
    public Image coverImage;

    public String description;

    /**
     * If the item is NSFW.
     */
    public int nsfw;

    public Image image;

    public String articleMarkup;

    public Image tileImage;

    public Image profileBackgroundImage;

    /**
     * If media should be autoplayed.
     */
    public boolean canAutoplay = true;

    public UserServices user;

    /**
     * Items that referred this one. Index 0 is what getPrimaryItem returns for most types,
     * getLocation and getSource scan the list, and getAlsoSharedBy returns it only when it holds
     * two or more entries.
     */
    public List<FeedItem> referredByItems;

    /**
     * Type of item.
     */
    public String type;

    public FeedItem mainItem;

    public Image inlineImage;

    public String authorUsername;

    public String authorDisplayName;

    public String authorDescription;

    public String authorLocation;

    public String authorURL;

    public Image authorImage;

    public int score;

    public String categoryid;

    // set if the item is an invite
    public Invite invite;

    public String topStoryText;

    public boolean hideImageUrl;
    public boolean hideContributors;

    public String sourceURL;
    public String sourceMagazineURL;
    public boolean hideOnCover;
    public String postedBy;
    public String excerptText;
    public String action;
    public String magazineTarget;
    public String strippedExcerptText;

    public boolean disableFullBleed;

    public String strategy;

    public String algorithm;

    public int count;

    public int totalCount;
    /**
     * The service (name ID) this item came from.
     */
    public String contentService;

    public String feedTitle;

    public String baseURL;

    public long releaseDate;

    /**
     * Whether the item is private.
     */
    public boolean _private;

    /**
     * Mark if an item is pre-selected.
     */
    public boolean preselected;

    /**
     * Child items. Albums take their image from the first child that has one, and getChildren
     * exposes these items to the content drawer.
     */
    public List<FeedItem> items;

    public long ingestionTime;

    /**
     * getImageCount and getImages count or collect these only when they are of type image and have
     * a croppable image.
     */
    public List<FeedItem> inlineItems;

    public String subtitle;

    public String pageKey;

    public String videoEmbedHTML;
    public String videoSiteURL;
    public int portrait_width;
    public int portrait_height;
    public boolean sponsored;
    public String h264URL;

    public String videoService;
    public String videoID;

    public float duration;

    public boolean hideTimelineDate;

    public String socialId;
    public String contentTitle;
    public String hostDisplayName;
    public String partnerID;

    /**
     * When set, this takes precedence over id in getSocialId, which in turn makes
     * socialServiceName report flipboard.
     */
    public String flipboardSocialId;

    public String visibilityDisplayName;

    public boolean neverLoadMore;

    public String rssBaseURL;

    public boolean success;

    public boolean isRead;

    public String groupId;

    public String readButtonCaption;

    /**
     * Cached like state. setLiked, setActivity and setCommentary rewrite it from the commentary on
     * the UI thread.
     */
    public boolean isLiked;

    /**
     * getCoverImage falls back to this section's tileImage and image, and getActivityId uses its
     * socialId for items of type section.
     */
    public FeedSection section;

    public boolean canLike = true;

    public boolean canUnlike = true;

    public boolean canReply = true;

    public boolean canShare = true;

    public boolean canCompose = true;

    public String notificationType;

    public String text;

    public FeedItem via;

    public boolean wantsTranslucentBackground;
    /**
     * When this is null, getLocation falls back to the first referring item that has a location.
     */
    public FeedItem$Location location;
    /**
     * original and originalFlip form a chain that getOriginal follows to its end, preferring
     * original at each step.
     */
    public FeedItem original;
    /**
     * getOriginalWidth and getOriginalHeight use these item-level sizes only when the selected
     * image has no positive size of its own.
     */
    public int original_width;
    public int original_height;
    public String original_hints;
    public boolean wantsFullPage = false;
    public FeedItem originalFlip;
    /**
     * hasAnyActivity recurses into each of these, so activity on any cross post counts for this
     * item.
     */
    public List<FeedItem> crossPosts;
    public String publisher;
    public boolean canShareLink = true;
    public List<String> urls;


    public boolean meteringEnabled;

    public String franchiseId;

    public boolean topStory;

    public boolean leadWithFullPageItem = true;

    public String feedUrl;

    public String subhead;

    public boolean canUnread = true;

    public boolean EOS;

    public String fullText;

    public String audioURL;

    public String audioType;

    public float prominence = 0.5f;

    /**
     * getSectionIdToReportWhenFlagged prefers the remoteid of this note's first section link over
     * sectionID.
     */
    public FeedItem$Note reason;

    public String itemPrice;

    public String ecommerceCheckoutURL;

    public FeedItemRenderHints groupRenderHints;

    public List<SidebarGroup> groups;

    public Image albumArtImage;

    public String album;

    public String artist;

    public String license;

    public boolean displayNative;

    public String language;

    public boolean disabled;


    public String remoteServiceItemID;
    public FeedItem refersTo;
    public boolean canFetchCommentary;
    public String sponsoredCampaign;

    public long hashCode;

    public String errormessage;

    public boolean imageURLHiddenInList;
    public String imageURL;

    public String rssCustomClasses;

    public String rssText;

    /**
     * This is the default id for flag reports, and isGoogleReaderItem also checks it.
     */
    public String sectionID;

    public String sectionIDType;

    public String unreadRemoteID;

    public String imageAttribution;

    public String textColor;

    public boolean allowFullscreenImage;

    public boolean eof;

    public String noItemsText;

    public FeedSectionLink profileSectionLink;

    public String sectionTitle;

    public int unreadCount;

    @Override
    public boolean canEdit() {
        return true;
    }

    public String sidebarType;

    /**
     * getAdditionalUsage walks up through this link. Because it is transient, Java serialization
     * skips it.
     */
    public transient FeedItem parentGroup;
    /**
     * Cache filled by the first getStrippedTitle call that finds a title.
     */
    public transient String strippedTitle;

    public String inReplyToID;

    public boolean isStarred;

    public boolean isTextHTML;

    public String inlineHTML;

    public String articleMarkupEscaped;

    public String actionTitle;

    public FLObject additionalUsage;

    /**
     * getPartnerID prefers this article's partnerID over the item's own.
     */
    public FeedArticle article;

    public boolean canRead;

    public String feedType;

    public FLObject magnetData;

    /**
     * getPageKey returns this when it is set, and id otherwise.
     */
    public String nextPageKey;

    /**
     * Video items use this as their image ahead of every other image slot.
     */
    public Image posterImage;

    public String releaseDateString;

    public String userid;

    public String version;

    public String viaService;

    public FeedItem() {}

    /**
     * Builds an author-like item from a section link. It copies service, username, user ID and
     * title, and stores the link's imageURL as smallURL of a new authorImage.
     */
    public FeedItem(FeedSectionLink l) {
        this.service = l.service;
        this.authorUsername = l.username;
        this.userid = l.userID;
        this.authorDisplayName = l.title;
        if (this.authorImage == null) {
            this.authorImage = new Image();
        }
        this.authorImage.smallURL = l.imageURL;
    }

    /**
     * FeedItem declares Cloneable; the catch returns null if clone throws
     * CloneNotSupportedException.
     */
    public FeedItem copy() {
        try {
            return (FeedItem) this.clone();
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * An album returns the first image found recursively among its children, and a video returns
     * posterImage. Otherwise, or when no album child has an image, the order is inlineImage,
     * albumArtImage, then image. For example, an album whose children all lack images but whose
     * own image is set returns that image.
     */
    public Image getImage() {
        if (type != null && type.equals("album") && items != null && items.size() > 0) {
            for (FeedItem item : items) {
                Image image = item.getImage();
                if (image != null) {
                    return image;
                }
            }
        } else if (type != null && type.equals("video") && posterImage != null) {
            return posterImage;
        }
        if (inlineImage != null) {
            return inlineImage;
        }
        if (albumArtImage != null) {
            return albumArtImage;
        }
        if (image != null) {
            return image;
        }
        return null;
    }

    /**
     * Returns best guess of most appropriate image for the given FeedItem.
     */
    public String getImageUrl() {
        // Uses the same type rules as getImage, then ranks by size before source: first the
        // mediumURLs of inlineImage, albumArtImage and image, then their largeURLs, then their
        // smallURLs. For example, an item with only image.mediumURL and inlineImage.largeURL
        // yields image.mediumURL.
        if (type != null && type.equals("album") && items != null && items.size() > 0) {
            for (FeedItem item : items) {
                String imageUrl = item.getImageUrl();
                if (imageUrl != null) {
                    return imageUrl;
                }
            }
        } else if (type != null && type.equals("video") && posterImage != null) {
            // For videos the URL comes from posterImage.getImage, without the size ranking below.
            return posterImage.getImage();
        }
        String result = null;
        if (inlineImage != null && inlineImage.mediumURL != null) {
            result = inlineImage.mediumURL;
        } else if (albumArtImage != null && albumArtImage.mediumURL != null) {
            result = albumArtImage.mediumURL;
        } else if (image != null && image.mediumURL != null) {
            result = image.mediumURL;
        } else if (inlineImage != null && inlineImage.largeURL != null) {
            result = inlineImage.largeURL;
        } else if (albumArtImage != null && albumArtImage.largeURL != null) {
            result = albumArtImage.largeURL;
        } else if (image != null && image.largeURL != null) {
            result = image.largeURL;
        } else if (inlineImage != null && inlineImage.smallURL != null) {
            result = inlineImage.smallURL;
        } else if (albumArtImage != null && albumArtImage.smallURL != null) {
            result = albumArtImage.smallURL;
        } else if (image != null && image.smallURL != null) {
            result = image.smallURL;
        }
        return result;
    }

    /**
     * True when any of the three image slots allows it, regardless of which slot getImage would
     * pick.
     */
    public boolean canShowOnCover() {
        return (inlineImage != null && inlineImage.canShowOnCover())
                || (albumArtImage != null && albumArtImage.canShowOnCover())
                || (image != null && image.canShowOnCover());
    }

    /**
     * Returns url string of the largest image for this FeedItem if it has one, null otherwise.
     */
    public String getLargestUrl() {
        // Goes through getBestUrl, so this returns a GIF largeURL when GIF animation is enabled,
        // and null when the item has no image.
        return getBestUrl(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Only the image that getImage selects is checked; a valid URL in another slot does not count.
     */
    public boolean hasImage() {
        Image image = getImage();
        return image != null && image.hasValidUrl();
    }

    /**
     * Indicates whether this FeedItem has more than one image.
     */
    public boolean hasMultipleImages() {
        return getImageCount() > 1;
    }

    /**
     * Returns the number of images this FeedItem has.
     */
    public int getImageCount() {
        // Counts this item's own image plus each inline item of type image, skipping any image
        // that reports noCrop. For example, a croppable own image and inline items [image, null,
        // video, image with noCrop] give 1 + 1 = 2.
        int imageCount = 0;
        if (hasImage() && !getImage().noCrop()) {
            imageCount++;
        }
        if (inlineItems != null) {
            int numInlineItems = inlineItems.size();
            for (int i = 0; i < numInlineItems; i++) {
                FeedItem item = inlineItems.get(i);
                if (item != null && item.isImage()
                        && item.hasImage() && !item.getImage().noCrop()) {
                    imageCount++;
                }
            }
        }
        return imageCount;
    }

    /**
     * Return a list of up to maxImages {@link flipboard.model.Image}s, from this item's image and its inline image items.
     */
    public List<Image> getImages(int maxImages) {
        // maxImages sets the list's initial capacity, so it must not be negative.
        List<Image> images = new ArrayList<Image>(maxImages);
        // The item's own image is added before the limit is checked, so a maxImages of 0 can still
        // return one image.
        if (hasImage() && !getImage().noCrop()) {
            images.add(getImage());
        }
        if (inlineItems != null) {
            int numInlineItems = inlineItems.size();
            // Stops as soon as the list holds maxImages entries.
            for (int i = 0; images.size() < maxImages && i < numInlineItems; i++) {
                FeedItem item = inlineItems.get(i);
                if (item != null && item.isImage()
                        && item.hasImage() && !item.getImage().noCrop()) {
                    images.add(item.getImage());
                }
            }
        }
        return images;
    }

    /**
     * Returns a URL for the best-fit image.
     */
    public String getBestUrl(int width, int height) {
        // Returns null when there is no image. largeURL is kept as is only when the animate_gifs
        // preference (defaulting to the debug-build flag) is on and a content-type lookup reports
        // a gif. In every other case the image is asked for its best fit for the given size.
        String url = null;
        Image i = this.getImage();
        if (i == null) {
            return null;
        }

        // GIFs keep the large URL so they can animate
        if (i.largeURL != null) {
            String contentType = null;
            // The content-type lookup runs only while this preference is on; otherwise it is
            // skipped.
            if (FlipboardManager.instance.sharedPreferences.getBoolean("animate_gifs", SettingsFragment.isDebugBuild)) {
                contentType = HttpUtil.getContentType(null, HttpUtil.toUrl(i.largeURL));
            }
            if (contentType != null && contentType.contains("gif")) {
                url = i.largeURL;
            }
        }
        if (url == null) {
            url = i.getBestFitUrl(width, height);
        }

        return url;
    }

    public String getUniqueId() {
        return id;
    }

    public boolean isLiked() {
        return isLiked;
    }

    /**
     * The item's own canLike flag counts only when the service supports likes. service must not be
     * null here.
     */
    public boolean canLike(ConfigService service) {
        return service.supportsLike ? canLike : false;
    }

    /**
     * flipboardSocialId wins over id, and socialServiceName compares against this result.
     */
    public String getSocialId() {
        return flipboardSocialId != null ? flipboardSocialId : id;
    }

    /**
     * && binds tighter than ?:, so this reads (canLike(service) && supportsUnlike) ? canUnlike :
     * false, and all three must hold.
     */
    public boolean canUnlike(ConfigService service) {
        return canLike(service) && service.supportsUnlike ? canUnlike : false;
    }

    public boolean canShare(ConfigService service) {
        // The service must be configured, allow sharing and name at least one share button title.
        // Only then does the item's own canShare flag decide.
        if (service == null || !service.canShare
                || (service.primaryShareButtonTitleKey == null && service.secondaryShareButtonTitleKey == null)) {
            return false;
        } else {
            return canShare;
        }
    }

    /**
     * Own location first, then the first non-null referring item that carries one, otherwise null.
     */
    public FeedItem$Location getLocation() {
        if (location != null) {
            return location;
        }
        if (referredByItems != null) {
            for (FeedItem item : referredByItems) {
                if (item != null && item.location != null) {
                    return item.location;
                }
            }
        }
        return null;
    }

    /**
     * A single referrer is not reported. At least two are required, and then the whole list is
     * returned, including the first referrer.
     */
    public List<FeedItem> getAlsoSharedBy() {
        if (referredByItems != null && referredByItems.size() > 1) {
            return referredByItems;
        }
        return null;
    }

    /**
     * Walks up parentGroup links until an item has additionalUsage, and returns null at the top.
     */
    public FLObject getAdditionalUsage() {
        if (additionalUsage != null) {
            return additionalUsage;
        }
        if (parentGroup != null) {
            return parentGroup.getAdditionalUsage();
        }
        return null;
    }

    /**
     * Returns a list of IDs of the users and services that referred this item, or null if there are none.
     */
    public List<FLObject> getSource() {
        // Builds one FLObject per non-null referrer. It pairs the referrer's userid and service
        // (as id and service_id) with this item's userid and service (as original_id and
        // original_service_id), and sets each key only for a non-null value. Returns null when
        // there are no referrers, and an empty list when every referrer is null.
        List<FLObject> usage = null;
        if (referredByItems != null && referredByItems.size() > 0) {
            usage = new ArrayList<FLObject>();
            for (FeedItem referer : referredByItems) {
                if (referer != null) {
                    FLObject object = new FLObject();
                    if (referer.userid != null) {
                        object.set(UsageEventV2.SourceData.id.name(), referer.userid);
                    }
                    if (referer.service != null) {
                        object.set(UsageEventV2.SourceData.service_id.name(), referer.service);
                    }

                    if (this.userid != null) {
                        object.set(UsageEventV2.SourceData.original_id.name(), this.userid);
                    }

                    if (this.service != null) {
                        object.set(UsageEventV2.SourceData.original_service_id.name(), this.service);
                    }
                    usage.add(object);
                }
            }
        }
        return usage;
    }

    /**
     * Returns the first non-empty of hostDisplayName and authorDisplayName, otherwise
     * authorUsername even if that is null or empty.
     */
    public String getAuthorDisplayName() {
        return (hostDisplayName != null && hostDisplayName.length() > 0) ? hostDisplayName
                : (authorDisplayName != null && authorDisplayName.length() > 0) ? authorDisplayName : authorUsername;
    }

    /**
     * Searches this item's links for type author. The primary item's list is searched only when
     * this item has no link list, so a list without an author link never falls through to the
     * primary item.
     */
    public FeedSectionLink getAuthorSectionLink() {
        if (this.sectionLinks != null) {
            for (FeedSectionLink link : this.sectionLinks) {
                if (link.type != null && link.type.equals("author")) {
                    return link;
                }
            }
        } else {
            FeedItem primaryItem = this.getPrimaryItem();
            if (primaryItem != this && primaryItem.sectionLinks != null) {
                for (FeedSectionLink link : primaryItem.sectionLinks) {
                    if (link.type != null && link.type.equals("author")) {
                        return link;
                    }
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first link of type link, or null when there is none or no link list.
     */
    public FeedSectionLink getDetailSectionLink() {
        if (this.sectionLinks != null) {
            for (FeedSectionLink link : this.sectionLinks) {
                if (link.type != null && link.type.equals("link")) {
                    return link;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Shares the plainText cache with getStrippedText, so once the cache is filled, later changes
     * to text are not reflected.
     */
    public String getPlainText() {
        if (plainText == null && text != null) {
            this.plainText = String.valueOf(HttpUtil.stripHtml(this.text));
        }
        return plainText;
    }

    /**
     * Precondition: type must not be null, because equals is called on it directly.
     */
    public boolean isSection() {
        return type.equals("section");
    }

    /**
     * Returns the first referring item for most item types, otherwise this item.
     */
    public FeedItem getPrimaryItem() {
        // For any non-null type other than magazine, sectionCover, status and notification, the
        // first referrer stands in for this item. A null type, an empty list or a null first entry
        // returns this item. For example, a post with referrers [A, B] returns A, while a status
        // with the same list returns itself.
        if (type != null
                && !type.equals("magazine") && !type.equals("sectionCover")
                && !type.equals("status") && !type.equals("notification")
                && referredByItems != null && referredByItems.size() > 0 && referredByItems.get(0) != null) {
            return referredByItems.get(0);
        }
        return this;
    }

    /**
     * Recurses to the end of the original/originalFlip chain and returns this item when neither is
     * set.
     */
    public FeedItem getOriginal() {
        return (original != null) ? original.getOriginal() :
                ((originalFlip != null) ? originalFlip.getOriginal() : this);
    }

    /**
     * Cache for stripped text, filled by getPlainText or getStrippedText.
     */
    public String plainText;

    /**
     * The first call returns the freshly stripped string and caches String.valueOf of it; later
     * calls return the cached value.
     */
    public String getStrippedText() {
        if (plainText != null) {
            return plainText;
        } else if (text != null) {
            String stripped = HttpUtil.stripHtml(text);
            plainText = String.valueOf(stripped);
            return stripped;
        } else {
            return null;
        }
    }

    /**
     * A null stripping result leaves the cache empty, so stripping is retried on the next call.
     */
    public String getStrippedExcerptText() {
        if (strippedExcerptText == null && excerptText != null) {
            strippedExcerptText = HttpUtil.stripHtml(excerptText);
        }
        return strippedExcerptText;
    }

    public String getStrippedTitle() {
        if (strippedTitle != null) {
            return strippedTitle;
        } else if (title != null) {
            strippedTitle = HttpUtil.stripHtml(title);
            return strippedTitle;
        } else {
            return null;
        }
    }

    @Override
    public int getItemType() {
        return 11;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * The drawer icon is the same ranked URL that getImageUrl picks.
     */
    @Override
    public String getIcon() {
        return getImageUrl();
    }

    /**
     * Untitled items fall back to their raw text, not the stripped form.
     */
    @Override
    public String getName() {
        return title != null ? title : text;
    }

    @Override
    public String getTitleSuffix() {
        return null;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public boolean isVerified() {
        return false;
    }

    @Override
    public boolean isFolder() {
        return type != null ? type.equals("folder") : false;
    }

    @Override
    public boolean isFavicon() {
        return false;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public boolean hideImageURL() {
        return hideImageUrl;
    }

    public void setHideImageUrl(boolean hideImageUrl) {
        this.hideImageUrl = hideImageUrl;
    }

    @Override
    public boolean isInvisible() {
        return false;
    }

    /**
     * The drawer mutators for visibility, children and download handle throw, so callers must not
     * invoke them on a FeedItem.
     */
    @Override
    public void setIsInvisible(boolean isInvisible) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Returns a new list copying items, or null rather than an empty list when there are none, so
     * callers must check for null.
     */
    @Override
    public List<ContentDrawerListItem> getChildren() {
        List<ContentDrawerListItem> children = null;
        if (items != null && !items.isEmpty()) {
            children = new ArrayList<ContentDrawerListItem>(items.size());
            children.addAll(items);
        }
        return children;
    }

    @Override
    public void setChildren(List<ContentDrawerListItem> children) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Download getDownloadHandle() {
        return null;
    }

    @Override
    public void setDownloadHandle(Download handle) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Fallback order: coverImage, the section's tileImage, this item's tileImage, the section's
     * image, then getImage's choice.
     */
    public Image getCoverImage() {
        if (coverImage != null) {
            return coverImage;
        } else if (section != null && section.tileImage != null) {
            return section.tileImage;
        } else if (tileImage != null) {
            return tileImage;
        } else if (section != null && section.image != null) {
            return section.image;
        } else {
            return getImage();
        }
    }

    /**
     * A zero or negative original_width on the selected image means the item-level field is used
     * instead.
     */
    public int getOriginalWidth() {
        Image image = getImage();
        return (image != null && image.original_width > 0) ? image.original_width : original_width;
    }

    public int getOriginalHeight() {
        Image image = getImage();
        return (image != null && image.original_height > 0) ? image.original_height : original_height;
    }

    /**
     * link.type is compared directly, so each link here must have a non-null type.
     */
    public FeedSectionLink getMagazineLink() {
        if (sectionLinks != null && sectionLinks.size() > 0) {
            for (FeedSectionLink link : sectionLinks) {
                if (link.type.equals("magazine")) {
                    return link;
                }
            }
        }
        return null;
    }

    public boolean isSectionCover() {
        return type.equals("sectionCover");
    }

    public boolean isGroup() {
        return type != null && type.equals("group");
    }

    public boolean isAlbum() {
        return type != null && type.equals("album");
    }

    public boolean isPagebox() {
        return type != null && type.equals("pagebox");
    }

    /**
     * Comparing from the literal side means a null type simply yields false.
     */
    public boolean isImage() {
        return "image".equals(type);
    }

    public boolean isAppCover() {
        return type.equals("synthetic-client-app-cover");
    }

    public boolean isPost() {
        return type != null && type.equals("post");
    }

    public boolean isVideo() {
        return type != null && type.equals("video");
    }

    public boolean isAudio() {
        return type != null && type.equals("audio");
    }

    public boolean isStatus() {
        return type != null && type.equals("status");
    }

    public boolean isActivityItem() {
        return type != null && type.equals("activity");
    }

    /**
     * Case-insensitive, and googlereader items count as flipboard items too.
     */
    public boolean isFlipboardItem() {
        return service != null && (service.equalsIgnoreCase("flipboard") || service.equalsIgnoreCase("googlereader"));
    }

    /**
     * True when getPrimaryItem resolved to a referrer rather than this item.
     */
    public boolean hasServiceItem() {
        return this.getPrimaryItem() != this;
    }

    /**
     * Sets whether this story is liked by the user or not, and asynchronously
     * updates the commentary state to reflect the change.
     * Caches the liked state.
     */
    public void setLiked(final boolean liked) {
        // The work is posted to the UI thread, so the change is not visible when this returns.
        // Nothing changes without an account for socialServiceName. isLiked is reread from the
        // commentary rather than copied from liked, and observers fire only when the stored value
        // actually flips.
        assert this == getPrimaryItem();
        FlipboardManager.instance.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean wasLiked = isLiked();
                ensureCommentary();
                Account account = FlipboardManager.instance.user.getAccount(socialServiceName());
                if (account != null) {
                    commentary.setLiked(liked, account);
                    isLiked = commentary.isLiked(account);
                    if (wasLiked != isLiked) {
                        notifyCommentaryChanged();
                    }
                }
            }
        }
        );
    }

    /**
     * Sets the commentary from a fetched {@link CommentaryResult$Item}.
     */
    @Override
    public void setActivity(final CommentaryResult$Item fetched, final long expires) {
        // A null fetch is ignored. Otherwise the commentary, its expiry and isLiked for the
        // current account are replaced on the UI thread, and observers are always notified.
        assert this == getPrimaryItem();
        if (fetched != null) {
            FlipboardManager.instance.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commentary = fetched;
                    // shouldFetchActivity compares against this value to decide when to refetch.
                    activityExpires = expires;
                    Account account = FlipboardManager.instance.user.getAccount(socialServiceName());
                    isLiked = fetched.isLiked(account);
                    notifyCommentaryChanged();
                }
            });
        }
    }

    /**
     * Works like setActivity but leaves activityExpires untouched, so the refetch timing does not
     * change.
     */
    @Override
    public void setCommentary(final CommentaryResult$Item fetched) {
        assert this == getPrimaryItem();
        if (fetched != null) {
            FlipboardManager.instance.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commentary = fetched;
                    Account account = FlipboardManager.instance.user.getAccount(socialServiceName());
                    isLiked = fetched.isLiked(account);
                    notifyCommentaryChanged();
                }
            });
        }
    }

    /**
     * With the expiry at 0, shouldFetchActivity returns true for any now of 0 or more, which
     * forces a refetch.
     */
    public void invalidateActivity() {
        assert this == getPrimaryItem();
        activityExpires = 0;
    }

    /**
     * Eligibility depends only on whether type is in SectionFragment.richItemTypes.
     */
    public boolean canFetchActivity() {
        return SectionFragment.richItemTypes.contains(this.type);
    }

    @Override
    public boolean shouldFetchActivity(long now) {
        // The fetch is due when the expiry is at or before now; for example, expiry 1000 and now
        // 1000 returns true.
        assert this == getPrimaryItem();
        return activityExpires <= now;
    }

    /**
     * Flags that this story was shared to the social network {@link #service}.
     */
    public void setShared() {
        // Unlike setLiked, the account is looked up by service rather than socialServiceName, and
        // observers are notified whenever an account exists.
        assert this == getPrimaryItem();
        FlipboardManager.instance.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureCommentary();
                Account account = FlipboardManager.instance.user.getAccount(service);
                if (account != null) {
                    commentary.setShared(true, account);
                    notifyCommentaryChanged();
                }
            }
        }
        );
    }

    @Override
    public void addObserver(HasCommentaryItem$CommentaryChangedObserver observer) {
        // Observers register on the primary item only; when assertions are enabled, registering on
        // a referred item fails.
        assert this == getPrimaryItem();
        super.addObserver(observer);
    }

    @Override
    public void removeObserver(HasCommentaryItem$CommentaryChangedObserver observer) {
        assert this == getPrimaryItem();
        super.removeObserver(observer);
    }

    /**
     * Comments on a social network and returns the object representing the comment.
     *
     * @param body the contents of the comment
     */
    public Commentary addCommentOnUIThread(String body) {
        // Must be called on the UI thread and on the primary item. Returns null without notifying
        // observers when there is no account for socialServiceName.
        assert this == getPrimaryItem();
        assert FlipboardManager.instance.isOnUiThread();

        ensureCommentary();

        Commentary comment = null;
        Account account = FlipboardManager.instance.user.getAccount(socialServiceName());
        if (account != null) {
            comment = commentary.addComment(body, account);
            notifyCommentaryChanged();
        }
        return comment;
    }

    public void removeCommentOnUIThread(Commentary comment) {
        assert FlipboardManager.instance.isOnUiThread();

        // Does nothing when no commentary has been created yet.
        if (commentary != null) {
            commentary.removeComment(comment);
            notifyCommentaryChanged();
        }
    }

    /**
     * Asynchronously sets whether this story is liked to the given state on the specified article in the given magazine.
     * Calls {@link #setLiked(boolean)} to mark this story as liked or unliked.
     *
     * @param like         <code>true</code> if this story should be marked as liked, <code>false</code> otherwise
     * @param section      the {@link Section} that this story belongs to
     * @param observerRef a reference to the {@link ServiceReloginObserver} to notify of asynchronous status events
     */
    public void likeUnlike(final boolean like, final Section section, final WeakReference<ServiceReloginObserver> observerRef) {
        // setLiked(like) is queued before the request is sent. On failure or relogin, the wrapper
        // below queues setLiked(!like) to undo it.
        assert this == getPrimaryItem();

        setLiked(like);

        // On success the call is forwarded, and the section is marked updated and saved, only
        // while the caller's observer is still reachable. The undo on failure runs even after the
        // weak reference has been cleared.
        ServiceReloginObserver observer = new ServiceReloginObserver() {
            @Override
            public void notifySuccess(FLObject object) {
                ServiceReloginObserver observer = observerRef.get();
                if (observer != null) {
                    observer.notifySuccess(object);
                    section.markUpdated(true);
                    // saveChanges runs in the background, off the UI thread.
                    FlipboardManager.instance.runInBackground("FeedItem:notifySuccess", new Runnable() {
                        @Override
                        public void run() {
                            section.saveChanges();
                        }
                    }
                    );
                }
            }

            @Override
            public void notifyFailure(String errorMessage) {
                setLiked(!like);
                ServiceReloginObserver observer = observerRef.get();
                if (observer != null) {
                    observer.notifyFailure(errorMessage);
                }
            }

            @Override
            public void reloginToService(FlipboardActivity p_activity, String serviceName, String accountName) {
                setLiked(!like);
                ServiceReloginObserver observer = observerRef.get();
                if (observer != null) {
                    observer.reloginToService(p_activity, serviceName, accountName);
                }
            }
        };


        // Add implicit share, if we can.
        Bundle extras = null;
        User usr = FlipboardManager.instance.user;
        Account facebookAccount = usr.getAccount("facebook");
        // An implicit Facebook share is requested only when the flag is on, the item's service is
        // flipboard, a Flipboard account exists, a facebook account is linked and the magazine is
        // public. this.service and the magazine visibility are dereferenced here, so both must be
        // non-null.
        if (Facebook.implicit_share_facebook && this.service.equals("flipboard") && !usr.isFlipboardAccountMissing() && facebookAccount != null) {
            if (section.tocSection.magazineVisibility.equals("public")) {
                extras = new Bundle(1);
                extras.putString("implicitShare", "facebook");
            }
        }

        Flap flap = FlipboardManager.instance.getFlap();
        // extras stays null when no implicit share applies.
        new Flap$LikeUnlikeRequest(flap, usr, section, this).likeOrUnlike(like, extras, observer);
    }

    /**
     * Returns true if this item contains any activity by the user.
     */
    public boolean hasAnyActivity() {
        // Checks this item's commentary first, then recurses through crossPosts from last to
        // first, returning true on the first hit.
        if (commentary != null && commentary.anyActivity()) {
            return true;
        }
        if (crossPosts != null) {
            for (int i = crossPosts.size() - 1; i >= 0; --i) {
                if (crossPosts.get(i).hasAnyActivity()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * id is already a String, so this returns id itself or null.
     */
    public String getIdString() {
        if (id == null) return null;
        return String.valueOf(id);
    }

    /**
     * Checks if the feed item can be shown in full bleed mode, edge to edge.
     * The image must be at least as large as the scaled screen area, allow full bleed,
     * and have an aspect ratio within 0.5 of that area's.
     */
    public boolean canShowFullBleedImage(float widthScale, float heightScale) {
        // The screen size is scaled and converted to dp. For example, a 1080x1920 px screen at
        // density 3 with both scales at 1 gives 360x640 dp, a ratio of 0.5625. An image of at
        // least 360x640 that allows full bleed then passes when its aspectRatio() lies strictly
        // between 0.0625 and 1.0625.
        Image image = getImage();

        // do not bleed in NSFW cards.
        if (image == null || nsfw > 0) {
            return false;
        }

        float density = FlipboardApplication.instance.getResources().getDisplayMetrics().density;
        float deviceWidthDp = AndroidUtil.getScreenWidth() * widthScale / density;
        float deviceHeightDp = AndroidUtil.getScreenHeight() * heightScale / density;

        // check minimum size
        if (image.original_width < deviceWidthDp || image.original_height < deviceHeightDp) {
            return false;
        }

        // check ability to bleed
        if (!image.canShowFullBleed()) {
            return false;
        }

        // check aspect ratio
        return Math.abs(image.aspectRatio() - (deviceWidthDp / deviceHeightDp)) < 0.5;
    }

    /**
     * The article's partnerID overrides the item's own when present.
     */
    public String getPartnerID() {
        if (article != null && article.partnerID != null) {
            return article.partnerID;
        }
        return partnerID;
    }

    /**
     * Get the sectionID to send to the server when a story is 'flagged'
     */
    public String getSectionIdToReportWhenFlagged() {
        // Starts from sectionID and replaces it with the first reason link's remoteid when
        // present. For the cover-stories feed, it then uses the author link's remoteid when that
        // is non-empty.
        FeedItem feedItem = this;
        String sectionIdToReport = feedItem.sectionID;

        if (reason != null && reason.sectionLinks != null && reason.sectionLinks.size() > 0) {
            sectionIdToReport = reason.sectionLinks.get(0).remoteid;
        }

        /**
         * If it's a cover story, send the author section link instead.
         */
        if ("auth/flipboard/coverstories".equals(sectionIdToReport)) {
            FeedItem primaryItem = getPrimaryItem();
            FeedSectionLink linkToAuthor;
            // && binds tighter than ||. So the primary item's author link is used when the primary
            // has links, or when this item's own list is missing or empty.
            if (primaryItem.sectionLinks != null && primaryItem.sectionLinks.size() != 0 || sectionLinks == null || sectionLinks.size() <= 0) {
                linkToAuthor = primaryItem.getAuthorSectionLink();
            } else {
                linkToAuthor = feedItem.getAuthorSectionLink();
            }
            if (linkToAuthor != null && linkToAuthor.remoteid != null && linkToAuthor.remoteid.length() > 0) {
                sectionIdToReport = linkToAuthor.remoteid;
            }
        }
        return sectionIdToReport;
    }

    /**
     * True when the primary item leads to a different original and its service is flipboard.
     * hasRetweetAttribution is the same test with the service check negated, so at most one of the
     * two is true.
     */
    public boolean hasDoubleChinAttribution() {
        FeedItem primaryPost = getPrimaryItem();
        FeedItem originalPost = primaryPost.getOriginal();

        boolean primaryPostIsFlipboardService = primaryPost.service != null && primaryPost.service.equals("flipboard");
        return originalPost != primaryPost
                && primaryPostIsFlipboardService;
    }

    public boolean hasRetweetAttribution() {
        FeedItem primaryPost = getPrimaryItem();
        FeedItem originalPost = primaryPost.getOriginal();

        boolean primaryPostIsFlipboardService = primaryPost.service != null && primaryPost.service.equals("flipboard");
        return originalPost != primaryPost
                && !primaryPostIsFlipboardService;
    }

    public PointF getFocus() {
        Image image = getImage();
        return image != null ? image.getFocus() : null;
    }

    /**
     * Section items use their section's socialId when set; otherwise this matches
     * getItemActivityId.
     */
    public String getActivityId() {
        if (isSection() && section != null && section.socialId != null) {
            return section.socialId;
        }
        String service = socialServiceName();
        // When flipboardSocialId is set, socialServiceName is flipboard and flipboardSocialId is
        // returned; otherwise id is returned.
        return (service != null && service.equals("flipboard") && flipboardSocialId != null) ? flipboardSocialId : id;
    }

    public String getItemActivityId() {
        String service = socialServiceName();
        return (service != null && service.equals("flipboard") && flipboardSocialId != null) ? flipboardSocialId : id;
    }

    /**
     * && binds tighter than ||, so the sectionID test reads: equals googlereader, or starts with
     * auth/googlereader.
     */
    public boolean isGoogleReaderItem() {
        return service != null && service.equals("googlereader") &&
                (sectionID != null && sectionID.equals("googlereader") ||
                        sectionID != null && sectionID.startsWith("auth/googlereader"));
    }

    /**
     * Checks in priority order: magazine source, image type, RSS text with a base URL, video with
     * a VideoUtil-derived suffix, and otherwise embedded_webview.
     */
    public String getDisplayStyle() {
        if (sourceMagazineURL != null) {
            return "magazine";
        } else if (isImage()) {
            return "image";
        } else if (rssText != null && rssBaseURL != null) {
            return "rss";
        } else {
            if ("video".equals(type)) {
                return "video_" + VideoUtil.usageNameOf(VideoUtil.videoTypeOf(this));
            } else {
                return "embedded_webview";
            }
        }
    }

    public String getPageKey() {
        return nextPageKey != null ? nextPageKey : id;
    }

    /**
     * Precondition: type must not be null here.
     */
    public boolean hasSocialContext() {
        return type.equals("status") || (referredByItems != null && referredByItems.size() > 0);
    }

    public String socialServiceName() {
        // getSocialId returns flipboardSocialId whenever that is non-null, so this reports
        // flipboard exactly when flipboardSocialId is set, and the item's own service otherwise.
        if (getSocialId() != null && flipboardSocialId != null && getSocialId().equals(flipboardSocialId)) {
            return "flipboard";
        }
        return service;
    }

    public ConfigService getContentConfigService() {
        // Null without contentService; otherwise the result of the manager's config lookup.
        return contentService != null ? FlipboardManager.instance.getConfigService(contentService) : null;
    }

    /**
     * Returns whether the image can be saved: the item has an image and its source host
     * is not on the photo save blacklist.
     */
    public boolean canSaveImage() {
        boolean result = true;
        Image img = getImage();
        result = img != null;
        URL urlObj = null;
        try{
            urlObj = new URL(sourceURL);
        } catch (MalformedURLException e) {
            Log.main.warning("Unable to parse sourceURL as String %s", new Object[]{sourceURL});
        }
        String domain = urlObj != null ? urlObj.getHost() : null;
        if (domain != null && FlipboardManager.instance.getConfig().PhotoSaveDomainBlacklist != null) {
            domain = domain.toLowerCase().replaceFirst("www.", "");
            for (String blackListedDomain : FlipboardManager.instance.getConfig().PhotoSaveDomainBlacklist) {
                if (domain.equals(blackListedDomain.replaceFirst("www.", ""))) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when both ids are non-null and match, so an item with a null id equals
        // nothing, not even itself.
        if (obj instanceof FeedItem) {
            FeedItem other = (FeedItem) obj;
            if (id != null && other.id != null) {
                return other.id.equals(id);
            }
        }
        return false;
    }
}
