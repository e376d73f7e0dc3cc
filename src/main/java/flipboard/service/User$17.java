/*
 * Saves the user state and syncNeeded in whole seconds, e.g. 1700123 ms is stored as 1700. The row
 * is updated by uid first; when that reports no row changed, it is inserted with the uid added.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;

class User$17 extends DatabaseHandler {
   final User user;

   User$17(User user) {
      this.user = user;
   }

   @Override
   public final void execute() {
      ContentValues values = new ContentValues();
      values.put("state", JsonSerializationWrapper.toJson(this.user.userState));
      values.put("syncNeeded", Long.valueOf(this.user.syncNeeded / 1000L));
      if(!this.update(values, "uid = ?", new String[]{this.user.uid})) {
         values.put("uid", this.user.uid);
         this.insert(values);
      }

   }
}
