/*
 * Rewrites a section's existing row, found by rowId. The descriptor, tocItem (null when there is
 * none), position and metadata are always written; the items are written only when itemsChanged is
 * set. The metadata dirty flag is cleared once the values are built, before the update runs. The
 * per-field columns are nulled on every write.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;

class User$26 extends DatabaseHandler {
   final User user;
   final boolean itemsChanged;
   final Section section;
   final long startTime;

   User$26(User user, boolean itemsChanged, Section section, long startTime) {
      this.user = user;
      this.itemsChanged = itemsChanged;
      this.section = section;
      this.startTime = startTime;
   }

   @Override
   public final void execute() {
      // Serialized once, up front, and only when the items changed; otherwise the items column is
      // left as stored.
      byte[] itemBytes = this.itemsChanged ? User.serializeItems(this.section) : null;

      ContentValues values = new ContentValues();
      values.put("descriptor", JsonSerializationWrapper.toJson(this.section.tocSection));
      values.put("tocItem", this.section.tocItem == null ? null : JsonSerializationWrapper.toJson(this.section.tocItem));
      if(this.itemsChanged) {
         values.put("items", itemBytes);
      }

      values.put("pos", Integer.valueOf(this.section.position));
      values.put("metaData", JsonSerializationWrapper.toJson(this.section.meta));
      this.section.meta.dirty = false;

      // the old per-field columns are replaced by the descriptor
      values.put("sectionId", (byte[]) null);
      values.put("title", (byte[]) null);
      values.put("service", (byte[]) null);
      values.put("image", (byte[]) null);
      values.put("remoteId", (byte[]) null);
      values.put("unreadRemoteId", (byte[]) null);
      values.put("private", (byte[]) null);
      values.put("unreadRemoteId", (byte[]) null);
      this.update(values, "id = ?", new String[]{String.valueOf(this.section.rowId)});
   }
}
