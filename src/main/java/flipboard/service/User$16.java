/*
 * A database task that queries userstate for the user's uid. When no row comes back, it inserts
 * one with syncNeeded and lastRefresh set to 0, and an existing row is left as it is.
 */
package flipboard.service;

import android.content.ContentValues;

class User$16 extends DatabaseHandler {
   final User user;

   User$16(User user) {
      this.user = user;
   }

   @Override
   public final void execute() {
      // Makes sure the user has its row, so later writes of the state can update it.
      this.query("SELECT uid FROM userstate WHERE uid = ?", this.user.uid);
      // moveToFirst is false on an empty result, which means the user has no row yet.
      if(!this.cursor.moveToFirst()) {
         ContentValues values = new ContentValues();
         values.put("uid", this.user.uid);
         values.put("syncNeeded", Integer.valueOf(0));
         values.put("lastRefresh", Integer.valueOf(0));
         this.insert(values);
      }

   }
}
