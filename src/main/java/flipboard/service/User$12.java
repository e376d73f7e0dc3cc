/*
 * Sends the pending state if there is one; otherwise, when this user's uid differs from the
 * current user's, makes this user current.
 */
package flipboard.service;

class User$12 implements Runnable {
   final User user;

   User$12(User user) {
      this.user = user;
   }

   @Override
   public void run() {
      if(this.user.pendingState != null) {
         this.user.sendState(this.user.pendingState);
      } else if(!this.user.uid.equals(this.user.flipboardManager.user.uid)) {
         this.user.flipboardManager.switchUser(this.user);
      }

   }
}
