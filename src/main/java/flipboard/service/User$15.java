/*
 * Loads the user state row for the uid. The blob becomes userState, and syncNeeded and
 * lastRefresh, which are stored in seconds, are scaled to milliseconds, matching the division in
 * User$17; e.g. a stored 1700 becomes 1700000. A nonzero syncNeeded starts the send again.
 */
package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.UserState;

class User$15 extends DatabaseHandler {
   final User user;

   User$15(User user) {
      this.user = user;
   }

   @Override
   public final void execute() {
      this.query("SELECT * FROM userstate where uid = ?", this.user.uid);
      if(this.cursor.moveToNext()) {
         byte[] state = this.getBlob("state");
         if(state != null) {
            this.user.userState = JsonSerializationWrapper.fromBytes(state, UserState.class);
         }

         this.user.syncNeeded = this.getLong("syncNeeded") * 1000;
         if(this.user.syncNeeded > 0L) {
            // an outstanding change of the state: sync it again
            this.user.mutateState((User$StateChanger) null);
         }

         this.user.lastRefresh = 1000L * this.getLong("lastRefresh");
      }

   }
}
