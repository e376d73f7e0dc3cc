/*
 * A database task that stores the user's lastRefresh in the row matching its uid, and inserts a
 * row when the update matched none.
 */
package flipboard.service;

import android.content.ContentValues;

class User$13 extends DatabaseHandler {
   final User user;

   User$13(User user) {
      this.user = user;
   }

   @Override
   public final void execute() {
      // Stored in whole seconds, like syncNeeded. A user without a row yet gets one.
      ContentValues values = new ContentValues();
      // Integer division truncates, so 90,500 ms is stored as 90.
      values.put("lastRefresh", Long.valueOf(this.user.lastRefresh / 1000L));
      if(!this.update(values, "uid = ?", new String[]{this.user.uid})) {
         values.put("uid", this.user.uid);
         this.insert(values);
      }

   }
}
