/*
 * State change that adds a URL to the state's hidden URLs. It counts as a change only when the
 * state reports one, and does nothing when there is no state.
 */
package flipboard.service;

public class User$35 implements User$StateChanger {
   final User user;
   final String url;

   public User$35(User user, String url) {
      this.user = user;
      this.url = url;
   }

   @Override
   public final boolean changeState() {
      boolean changed;
      if(this.user.userState != null) {
         changed = this.user.userState.addHiddenURL(this.url);
      } else {
         changed = false;
      }

      return changed;
   }
}
