/*
 * A state changer that sets both flags on the user's stored state. The returned boolean tells the
 * caller whether anything was changed: true after setting them, false when there is no state.
 */
package flipboard.service;

class User$25 implements User$StateChanger {
   final User user;

   User$25(User user) {
      this.user = user;
   }

   @Override
   public final boolean changeState() {
      // The stored state is marked edited, so the sync pushes it with the current sections
      // rather than treating it as an untouched snapshot. Without a state nothing changes.
      if(this.user.userState == null) {
         return false;
      }

      this.user.userState.modified = true;
      this.user.userState.state.unmodified = false;
      return true;
   }
}
