package flipboard.service;

public class User$44 implements User$StateChanger {
   final User user;
   final String prominenceType;

   public User$44(User user, String prominenceType) {
      this.user = user;
      this.prominenceType = prominenceType;
   }

   @Override
   public final boolean changeState() {
      boolean changed = true;
      if(this.user.userState == null) {
         // Without a user state nothing changes, so no sync is scheduled.
         changed = false;
      } else {
         this.user.userState.state.data.prominenceOverrideType = this.prominenceType;
         this.user.userState.modified = true;
      }

      return changed;
   }
}
