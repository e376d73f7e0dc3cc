package flipboard.service;

import flipboard.json.JsonSerializable;
import flipboard.model.FeedSectionLink;
import flipboard.model.Image;
import flipboard.model.SidebarGroup;

import java.util.ArrayList;
import java.util.List;

public class Section$Meta extends JsonSerializable {

    public boolean placeholder;

    /**
     * Not serialized. scheduleMetaSave sets it and saveChanges clears it once the write is posted.
     */
    transient boolean dirty;

    /**
     * When set, the section loads items from its unreadRemoteId instead of remoteId.
     */
    public boolean useUnreadId;

    public List<SidebarGroup> sidebarGroups;

    public String noItemsText;

    public FeedSectionLink profileSectionLink;
    public Image profileBackgroundImage;

    public String partnerId;

    /**
     * The URL to get a checkout link for an ecommerce partner.
     */
    public String ecommerceCheckoutURL;

    public String campaignTarget;

    /**
     * For deserialization of legacy section descriptors.
     */
    @Deprecated
    public String deprecatedFeedType;

    /**
     * A fresh meta starts with an empty group list, so the sidebar loops can iterate it directly.
     */
    public Section$Meta() {
        sidebarGroups = new ArrayList(4);
    }
}
