/*
 * Callback that sorts each section it is given into one of two lists owned by the caller, by
 * whether the user still holds it as pending. It only appends to them, so a section passed twice
 * appears twice.
 */
package flipboard.service;

import flipboard.util.Callback;

import java.util.List;

class User$7 implements Callback<Section> {
   final User user;
   final List badSections;
   final List sections;

   User$7(User user, List badSections, List sections) {
      this.user = user;
      this.badSections = badSections;
      this.sections = sections;
   }

   @Override
   public final void call(Section section) {
      // Pending sections go to badSections, to be dropped from the pending list; the others are
      // removed as stored sections.
      if(this.user.pendingSections.contains(section)) {
         this.badSections.add(section);
      } else {
         this.sections.add(section);
      }

   }
}
