/*
 * Handles the server's reply to sendState. On an accepted write, the state that was sent becomes
 * the user's state with the server's revision, is saved, and is reported. A rejected write falls
 * through to a user info refresh, whose outcome then sets the sync state.
 */
package flipboard.service;

import flipboard.model.UserState;

class User$10 implements Flap$TypedResultObserver {
   final User user;
   final UserState state;

   User$10(User user, UserState state) {
      this.user = user;
      this.state = state;
   }

   @Override
   public final void notifySuccess(Object o) {
      UserState result = (UserState) o;
      // Cleared on every reply that arrives, accepted or not; a transport failure leaves it set.
      FlipboardManager.instance.sharedPreferences.edit().putBoolean("sync_social_follow_on_launch", false).apply();
      if(result.success) {
         this.user.userState = this.state;
         this.user.userState.state.revision = result.revision;
         this.user.saveUserState();
         this.user.setSyncState(User$Message.SYNC_SUCCEEDED);

         // Walks from the end and sets each position to its index; e.g. cover stories plus three
         // sections end with positions 0 to 3, whatever they held before.
         for(int pos = this.user.sections.size() - 1; pos >= 0; --pos) {
            Section section = this.user.sections.get(pos);
            if(section.position != pos) {
               section.position = pos;
            }
         }
         return;
      }

      // the write was not accepted: fetch the user info and report the outcome
      this.user.refreshUserInfo(new User$10$1(this));
   }

   @Override
   public final void notifyFailure(String message) {
      this.user.setSyncState(User$Message.SYNC_FAILED);
   }
}
