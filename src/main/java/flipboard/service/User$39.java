/*
 * Reads the user's magazine rows, ordered by contributor flag and then row id, and splits them
 * into the two lists passed in. When the magazines table does not exist, it only logs a warning
 * and leaves both lists as they were.
 */
package flipboard.service;

import flipboard.model.Magazine;

import java.util.List;

class User$39 extends DatabaseHandler {
   final User user;
   final List contributorMagazines;
   final List magazines;

   User$39(User user, List contributorMagazines, List magazines) {
      this.user = user;
      this.contributorMagazines = contributorMagazines;
      this.magazines = magazines;
   }

   @Override
   public final void execute() {
      if(this.tableExists("magazines")) {
         this.query("SELECT * FROM MAGAZINES WHERE uid = ? ORDER BY contributor ASC, id ASC", this.user.uid);

         while(this.cursor.moveToNext()) {
            Magazine magazine = Magazine.magazineFromDatabaseHandler(this);
            if(this.getBoolean("contributor")) {
               this.contributorMagazines.add(magazine);
            } else {
               this.magazines.add(magazine);
            }
         }
      } else {
         User.log.warning("Unable to load magazines because table doesn't exist");
      }

   }
}
