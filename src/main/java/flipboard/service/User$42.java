/*
 * Replaces the stored magazines of one kind. It deletes the user's rows with the given contributor
 * flag, then inserts one row per magazine, in list order, holding the uid, the flag and the
 * magazine JSON. Rows of the other kind are untouched. When the magazines table does not exist, it
 * only logs a warning.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.Magazine;

import java.util.List;

class User$42 extends DatabaseHandler {
   final User user;
   final boolean contributor;
   final List magazines;

   User$42(User user, boolean contributor, List magazines) {
      this.user = user;
      this.contributor = contributor;
      this.magazines = magazines;
   }

   @Override
   protected final void execute() {
      if(this.tableExists("magazines")) {
         // replace only the magazines of the given kind
         this.delete("uid = ? AND contributor = ?", new String[]{this.user.uid, this.contributor ? "1" : "0"});

         for(int index = 0; index < this.magazines.size(); ++index) {
            Magazine magazine = (Magazine) this.magazines.get(index);
            ContentValues values = new ContentValues();
            values.put("uid", this.user.uid);
            values.put("contributor", Boolean.valueOf(this.contributor));
            values.put("descriptor", JsonSerializationWrapper.toJson(magazine));
            this.insert(values);
         }
      } else {
         User.log.warning("Unable to save magazines because table doesn't exist");
      }

   }
}
