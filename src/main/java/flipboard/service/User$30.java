/*
 * Observer for the unfollow request sent by unfollowSection. Success needs nothing. On failure the
 * section's earlier follow flag is put back and FOLLOWING_CHANGED fires again with the section.
 */
package flipboard.service;

import flipboard.model.FLObject;

class User$30 implements Flap$JSONResultObserver {
   final User user;
   final Section section;
   final boolean wasFollowing;

   User$30(User user, Section section, boolean wasFollowing) {
      this.user = user;
      this.section = section;
      this.wasFollowing = wasFollowing;
   }

   @Override
   public void notifyFailure(String message) {
      this.section.tocSection.isFollowingAuthor = this.wasFollowing;
      this.user.notifyObservers(User$Message.FOLLOWING_CHANGED, this.section);
   }

   @Override
   public void notifySuccess(FLObject result) {
   }
}
