/*
 * Hands the changed sections to a User$29$1 task, which flipboardManager.runDatabase runs under
 * "sections".
 */
package flipboard.service;

import java.util.List;

class User$29 implements Runnable {
   final User user;
   final List changedSections;

   User$29(User user, List changedSections) {
      this.user = user;
      this.changedSections = changedSections;
   }

   @Override
   public void run() {
      this.user.flipboardManager.runDatabase("sections", new User$29$1(this));
   }
}
