/*
 * Observer of the contributor-magazine fetch. On success it replaces contributorMagazines, saves
 * them with the true flag and sends MAGAZINES_CHANGED. Unlike User$40 it runs no magazine sync
 * tasks, and a failure only logs.
 */
package flipboard.service;

import flipboard.model.Magazine;

import java.util.List;

class User$41 implements Flap$TypedResultObserver {
   final User user;

   User$41(User user) {
      this.user = user;
   }

   @Override
   public final void notifySuccess(Object result) {
      // The magazines the user contributes to replace the loaded ones and are stored.
      List<Magazine> magazines = (List<Magazine>) result;
      this.user.contributorMagazines = magazines;
      this.user.saveMagazines(magazines, true);
      this.user.notifyObservers(User$Message.MAGAZINES_CHANGED, magazines);
   }

   @Override
   public final void notifyFailure(String message) {
      User.log.warning("failed to fetch contributor magazines: %s", message);
   }
}
