/*
 * State change that inserts a section for addSectionInternal. Cover stories always takes index 0
 * and a positive position is used as given; anything else appends, e.g. position -1 with five
 * sections gives 5. Library sections go to librarySections instead but still get that position.
 */
package flipboard.service;

class User$23 implements User$StateChanger {
   final User user;
   final Section section;
   final int position;

   User$23(User user, Section section, int position) {
      this.user = user;
      this.section = section;
      this.position = position;
   }

   @Override
   public final boolean changeState() {
      int pos;
      if(this.section == this.user.coverStories) {
         pos = 0;
      } else if(this.position > 0) {
         pos = this.position;
      } else {
         pos = this.user.sections.size();
      }

      if(this.section.tocSection.isLibrarySection) {
         this.user.librarySections.add(this.section);
      } else {
         this.user.sections.add(pos, this.section);
      }

      this.section.position = pos;
      return true;
   }
}
