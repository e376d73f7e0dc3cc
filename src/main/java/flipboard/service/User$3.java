/*
 * Observer for the unread count request. It takes the unreadcounts entry keyed by the curator
 * section's remote id. Only when that count differs from the stored one does it store it and fire
 * UNREAD_NOTIFICATIONS_UPDATED. Failures are ignored.
 */
package flipboard.service;

import flipboard.model.FLObject;

class User$3 implements Flap$JSONResultObserver {
   final User user;

   User$3(User user) {
      this.user = user;
   }

   @Override
   public void notifyFailure(String message) {
   }

   @Override
   public void notifySuccess(FLObject result) {
      FLObject counts = result.getObject("unreadcounts");

      for(String key : counts.keySet()) {
         if(key.equals(this.user.curatorSection.getRemoteId())) {
            int unreadCount = counts.getInt(key);
            if(unreadCount != this.user.unreadNotificationCount) {
               this.user.unreadNotificationCount = unreadCount;
               this.user.notifyObservers(User$Message.UNREAD_NOTIFICATIONS_UPDATED, null);
            }
         }
      }

   }
}
