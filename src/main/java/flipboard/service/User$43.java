package flipboard.service;

import flipboard.model.FLObject;

class User$43 implements User$StateChanger {
   final User user;
   final FLObject settings;

   User$43(User user, FLObject settings) {
      this.user = user;
      this.settings = settings;
   }

   @Override
   public final boolean changeState() {
      boolean changed;
      // Without a user state nothing changes, so no sync is scheduled.
      if(this.user.userState == null) {
         changed = false;
      } else {
         this.user.userState.setPushNotificationSettings(this.settings);
         changed = true;
      }

      return changed;
   }
}
