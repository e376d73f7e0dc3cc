/*
 * Handles the state fetched by addObserver. If the local state is newer, it is pushed through
 * mutateState; otherwise the remote state is applied. Both outcomes report success. A reply whose
 * success flag is false goes through notifyFailure and ends in SYNC_FAILED.
 */
package flipboard.service;

import flipboard.model.UserState;

class User$11 implements Flap$TypedResultObserver {
   final User user;

   User$11(User user) {
      this.user = user;
   }

   @Override
   public final void notifySuccess(Object o) {
      UserState result = (UserState) o;
      if(result.success) {
         if(result.empty()) {
            // the server has no record yet: send ours
            if(this.user.userState != null) {
               this.user.mutateState((User$StateChanger) null);
            }
         } else if(result.getRevision() < this.user.getRevision()) {
            this.user.mutateState((User$StateChanger) null);
         } else {
            this.user.applyRemoteState(result);
         }

         this.user.setSyncState(User$Message.SYNC_SUCCEEDED);
      } else {
         notifyFailure(String.valueOf(result.errormessage));
      }

   }

   @Override
   public final void notifyFailure(String message) {
      this.user.setSyncState(User$Message.SYNC_FAILED);
   }
}
