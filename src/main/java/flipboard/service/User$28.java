/*
 * State change used by removeSections. It renumbers the given sections in list order, starting at
 * 0 when the first is cover stories and at 1 otherwise, and collects the sections that moved. e.g.
 * [cover@0, A@2, B@1] becomes 0, 1, 2 and collects A and B. It re-sorts and reports a change only
 * when something moved. The list must not be empty, which removeSections checks.
 */
package flipboard.service;

import java.util.List;

class User$28 implements User$StateChanger {
   final User user;
   final List orderedSections;
   final List changedSections;

   User$28(User user, List orderedSections, List changedSections) {
      this.user = user;
      this.orderedSections = orderedSections;
      this.changedSections = changedSections;
   }

   @Override
   public final boolean changeState() {
      boolean changed = true;
      int pos = ((Section) this.orderedSections.get(0)).isCoverStories() ? 0 : 1;

      for(Section section : (List<Section>) this.orderedSections) {
         if(section.position != pos) {
            section.position = pos;
            this.changedSections.add(section);
         }
         pos++;
      }

      if(this.changedSections.size() > 0) {
         this.user.sortSections();
      } else {
         changed = false;
      }

      return changed;
   }
}
