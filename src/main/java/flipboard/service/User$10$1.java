/*
 * Reports the outcome of the user info refresh that User$10 starts after a rejected write:
 * SYNC_SUCCEEDED on success and SYNC_FAILED on failure.
 */
package flipboard.service;

class User$10$1 implements Flap$TypedResultObserver {
   final User$10 outer;

   User$10$1(User$10 outer) {
      this.outer = outer;
   }

   @Override
   public final void notifySuccess(Object result) {
      this.outer.user.setSyncState(User$Message.SYNC_SUCCEEDED);
   }

   @Override
   public final void notifyFailure(String message) {
      this.outer.user.setSyncState(User$Message.SYNC_FAILED);
   }
}
