/*
 * Result observer for refreshUserInfo. A non-empty user info updates accounts and magazines and is
 * applied as a remote state. The caller's observer, if there is one, then gets a null success. A
 * failure reaches it with a null message instead of the original text.
 */
package flipboard.service;

import flipboard.model.UserInfo;
import flipboard.model.UserState;

class User$14 implements Flap$TypedResultObserver {
   final User user;
   final Flap$TypedResultObserver observer;

   User$14(User user, Flap$TypedResultObserver observer) {
      this.user = user;
      this.observer = observer;
   }

   @Override
   public final void notifySuccess(Object o) {
      UserInfo info = ((UserInfo) o).get();
      if(!info.empty()) {
         this.user.updateServices(info.myServices, info.myReadLaterServices);
         this.user.setMagazines(info.magazines);
         this.user.applyRemoteState(new UserState(info));
      }

      if(this.observer != null) {
         this.observer.notifySuccess((Object) null);
      }

   }

   @Override
   public final void notifyFailure(String message) {
      if(this.observer != null) {
         this.observer.notifyFailure(null);
      }

   }
}
