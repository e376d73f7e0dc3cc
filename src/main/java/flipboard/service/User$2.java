/*
 * Rewrites the uid column of each of the user's section rows, matched by rowId, to the new uid. A
 * row whose update reports failure is only logged, and the loop goes on.
 */
package flipboard.service;

import android.content.ContentValues;

class User$2 extends DatabaseHandler {
   final User user;
   final String newUid;

   User$2(User user, String newUid) {
      this.user = user;
      this.newUid = newUid;
   }

   @Override
   public final void execute() {
      ContentValues values = new ContentValues();
      values.put("uid", this.newUid);

      for(Section section : this.user.sections) {
         if(!this.update(values, "id = ?", new String[]{String.valueOf(section.rowId)})) {
            User.log.warning("failed to update section uid: %s", this.newUid);
         }
      }

   }
}
