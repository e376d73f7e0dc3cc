/*
 * State change that unmutes the given authors for the given section remote id. It reports a change
 * only when the state says one happened. Without a state it logs and reports none, so mutateState
 * then sends nothing.
 */
package flipboard.service;

import flipboard.util.Log;

import java.util.List;

class User$34 implements User$StateChanger {
   final User user;
   final List authors;
   final String sectionRemoteId;

   User$34(User user, List authors, String sectionRemoteId) {
      this.user = user;
      this.authors = authors;
      this.sectionRemoteId = sectionRemoteId;
   }

   @Override
   public final boolean changeState() {
      boolean changed = false;
      if(this.user.userState != null) {
         changed = this.user.userState.unmuteAuthors(this.authors, this.sectionRemoteId);
      } else {
         Log.main.info("Can't unmute user, currentState is null", new Object[0]);
      }

      return changed;
   }
}
