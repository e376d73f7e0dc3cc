/*
 * Loads a section's stored items blob for this uid and row id, parses it into FeedItems and hands
 * them to the section. The update log is reset and records the blob size, or that it was null, and
 * is printed while an update is in progress. A section still without a tocItem picks one once the
 * items are set. Any exception, a parse failure included, is logged and swallowed.
 */
package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.util.Log;

import java.util.List;

class User$21 extends DatabaseHandler {
   final User user;
   final Section section;
   final long startTime;

   User$21(User user, Section section, long startTime) {
      this.user = user;
      this.section = section;
      this.startTime = startTime;
   }

   @Override
   public final void execute() {
      try {
         this.query("SELECT items FROM SECTIONS where uid = ? and id = ?", this.user.uid, String.valueOf(this.section.rowId));
         if(this.cursor.moveToFirst()) {
            byte[] data = this.getBlob("items");
            if(data != null) {
               this.section.updateLog.clear();
               this.section.updateLog.append("User:loadSectionItems - (byte[]) items.length = ").append(Integer.valueOf(data.length)).append("\n");
               if(this.section.inProgress.get()) {
                  this.section.updateLog.print();
               }

               List items = JsonSerializationWrapper.listFromBytes(data, new User$21$1(this));
               this.section.setItems(items);
               if(this.section.tocItem == null) {
                  this.section.pickTocItem((Runnable) null);
               }
            } else {
               this.section.updateLog.append("User:loadSectionItems - (byte[]) items is null ").append("\n");
            }
         }
      } catch (Exception e) {
         // a section whose items cannot be parsed is left without them
         Log.main.warning("ignoring error: failed to parse items from section %s: %-E", this.section.getRemoteId(), e);
      }

   }
}
