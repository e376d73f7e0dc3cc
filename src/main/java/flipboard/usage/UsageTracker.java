/*
 * Static helper with a private constructor, so it has no instances. trackItem builds a
 * UsageEventV2 with the viewed action and item category, sets the item's id, type and partner id,
 * and submits it.
 */
package flipboard.usage;

import flipboard.model.FeedItem;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;

/** Records what the user opens. */
public final class UsageTracker {
    private UsageTracker() {
    }

    /** Records that the user opened the item: a "viewed" item event. */
    public static void trackItem(FeedItem item) {
        // item must not be null; its fields are read directly.
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.viewed, UsageEventV2$EventCategory.item);
        event.set(UsageEventV2$CommonEventData.item_id, item.id);
        event.set(UsageEventV2$CommonEventData.item_type, item.type);
        event.set(UsageEventV2$CommonEventData.item_partner_id, item.getPartnerID());
        event.submit();
    }
}
