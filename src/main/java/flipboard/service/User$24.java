/*
 * Inserts a new section row with the uid, position, descriptor JSON and metadata JSON, plus the
 * serialized items when hasItems is set. The returned row id is stored on the section. A subscribe
 * usage event is sent only when that id is non-negative and logUsage is set. The event carries the
 * section id, where the add came from, and the feed type.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;

class User$24 extends DatabaseHandler {
   final User user;
   final Section section;
   final boolean hasItems;
   final boolean logUsage;
   final String from;

   User$24(User user, Section section, boolean hasItems, boolean logUsage, String from) {
      this.user = user;
      this.section = section;
      this.hasItems = hasItems;
      this.logUsage = logUsage;
      this.from = from;
   }

   @Override
   public final void execute() {
      ContentValues values = new ContentValues();
      values.put("uid", this.user.uid);
      values.put("pos", Integer.valueOf(this.section.position));
      values.put("descriptor", JsonSerializationWrapper.toJson(this.section.tocSection));
      values.put("metaData", JsonSerializationWrapper.toJson(this.section.meta));
      if(this.hasItems) {
         // serializeItems trims the list to the configured maximum before it is stored.
         values.put("items", User.serializeItems(this.section));
      }

      this.section.rowId = this.insert(values);
      if(this.section.rowId >= 0) {
         if(this.logUsage) {
            UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.subscribe, UsageEventV2$EventCategory.section);
            event.set(UsageEventV2$CommonEventData.section_id, this.section.getRemoteId());
            event.set(UsageEventV2$CommonEventData.nav_from, this.from);
            event.set(UsageEventV2$CommonEventData.type, this.section.tocSection.feedType);
            event.submitNowInBackground();
         }
      }

   }
}
