/*
 * Timer task scheduled by scheduleSync. With a usable network, and while it is still the current
 * syncTask under stateLock, it clears syncTask, pendingState and syncNeeded and sends the state it
 * took. Offline it does nothing, and pendingState waits for a later schedule.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.model.UserState;

import java.util.TimerTask;

class User$9 extends TimerTask {
   final User user;

   User$9(User user) {
      this.user = user;
   }

   @Override
   public void run() {
      if(NetworkManager.instance.isUsable()) {
         synchronized(this.user.stateLock) {
            // only the latest scheduled task sends the state
            if(this == this.user.syncTask) {
               this.user.syncTask = null;
               UserState state = this.user.pendingState;
               this.user.pendingState = null;
               this.user.syncNeeded = 0L;
               this.user.sendState(state);
            }
         }
      }

   }
}
