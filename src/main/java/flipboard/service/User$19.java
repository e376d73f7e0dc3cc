/*
 * A Runnable that records the user, the manager, the invalid sections and the stale flag. When
 * run, it hands User$19$1 to the manager's database runner under the name "sections".
 */
package flipboard.service;

import java.util.List;

class User$19 implements Runnable {
   final User user;
   final FlipboardManager manager;
   final List invalidSections;
   final boolean stale;
   /**
    * The rows the first pass (User$18) already went through: every section it kept or found
    * invalid. Reading resumes after them.
    */
   final int offset;

   User$19(User user, FlipboardManager manager, List invalidSections, boolean stale) {
      this.user = user;
      this.manager = manager;
      this.invalidSections = invalidSections;
      this.stale = stale;
      // Computed once here, so later changes to the lists don't shift it. For example, 10
      // sections, 3 library sections and 2 invalid ones give an offset of 15.
      this.offset = user.sections.size() + user.librarySections.size() + invalidSections.size();
   }

   @Override
   public void run() {
      this.manager.runDatabase("sections", new User$19$1(this));
   }
}
