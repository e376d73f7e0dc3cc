/*
 * Database task that writes the user state as JSON, and syncNeeded divided by 1000, into the row
 * of the user's uid. The division truncates, so 1,500,999 is stored as 1500.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;

class User$8 extends DatabaseHandler {
   final User user;

   User$8(User user) {
      this.user = user;
   }

   @Override
   public final void execute() {
      // The changed state and the time a sync became needed are stored, so an unsent change is
      // synced again on the next start (see User$15). The row was made by prepareUserState.
      ContentValues values = new ContentValues();
      values.put("state", JsonSerializationWrapper.toJson(this.user.userState));
      values.put("syncNeeded", Long.valueOf(this.user.syncNeeded / 1000L));
      this.update(values, "uid = ?", new String[]{this.user.uid});
   }
}
