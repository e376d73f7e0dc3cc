/*
 * Observer of the fetch of the user's own magazines. On success it replaces the list, saves it,
 * sends MAGAZINES_CHANGED with it, then runs the waiting magazine sync tasks. A failure only logs
 * and keeps the old list.
 */
package flipboard.service;

import flipboard.model.Magazine;

import java.util.List;

class User$40 implements Flap$TypedResultObserver {
   final User user;

   User$40(User user) {
      this.user = user;
   }

   @Override
   public final void notifySuccess(Object result) {
      // The user's own magazines replace the loaded ones and are stored. Tasks waiting for the
      // magazines then run.
      List<Magazine> magazines = (List<Magazine>) result;
      this.user.magazines = magazines;
      // false is the flag passed with the user's own magazines; User$41 passes true for
      // contributor magazines.
      this.user.saveMagazines(magazines, false);
      this.user.notifyObservers(User$Message.MAGAZINES_CHANGED, magazines);
      this.user.flipboardManager.runMagazineSyncTasks();
   }

   @Override
   public final void notifyFailure(String message) {
      User.log.warning("failed to fetch magazines: %s", message);
   }
}
