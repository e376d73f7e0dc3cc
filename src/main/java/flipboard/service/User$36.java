/*
 * State change that stores the email list in the state and marks the state modified. It returns
 * true even when there is no state, so mutateState goes on to sync.
 */
package flipboard.service;

import java.util.List;

public class User$36 implements User$StateChanger {
   final User user;
   final List emails;

   public User$36(User user, List emails) {
      this.user = user;
      this.emails = emails;
   }

   @Override
   public final boolean changeState() {
      if(this.user.userState != null) {
         this.user.userState.state.data.emailsForBugReporting = this.emails;
         this.user.userState.modified = true;
         this.user.userState.state.unmodified = false;
      }

      return true;
   }
}
