/*
 * Reads the user's section rows, without their items, and sorts each into the user's lists. Only
 * the first cover stories row is kept. A private, non-placeholder section whose service has no
 * account goes to invalidSections and is not attached. Library sections updated within the week
 * join librarySections; older ones are passed with the section to User$18$1 on the sections
 * database. Other sections join sections. Every row not skipped, the older library sections
 * included, gets the stale flag as needsRefresh and the user's section observer.
 */
package flipboard.service;

import java.util.List;

class User$18 extends DatabaseHandler {
   final User user;
   final int limit;
   final List invalidSections;
   final boolean stale;

   User$18(User user, List invalidSections, boolean stale) {
      this.user = user;
      // Fixed at Integer.MAX_VALUE, so the LIMIT clause lets every row through.
      this.limit = Integer.MAX_VALUE;
      this.invalidSections = invalidSections;
      this.stale = stale;
   }

   @Override
   public final void execute() {
      this.query("SELECT descriptor,sectionId,title,service,image,tocItem,id,pos,remoteId,private,unreadRemoteId,metaData FROM sections WHERE uid = ? LIMIT ? OFFSET 0", this.user.uid, String.valueOf(this.limit));

      while(this.cursor.moveToNext()) {
         Section section = new Section(this);
         if(section.isCoverStories()) {
            if(this.user.coverStories != null) {
               continue;
            }

            this.user.coverStories = section;
         } else if(!section.meta.placeholder && section.tocSection._private && !this.user.hasAccount(section.tocSection.service)) {
            this.invalidSections.add(section);
            continue;
         }

         if(section.tocSection.isLibrarySection) {
            // library sections are kept for a week after their last update
            if(System.currentTimeMillis() - section.tocSection.lastUpdated < 604800000L) {
               this.user.librarySections.add(section);
            } else {
               FlipboardManager.instance.runDatabase("sections", true, new User$18$1(this, section));
            }
         } else {
            this.user.sections.add(section);
         }

         section.needsRefresh = this.stale;
         section.attachObserver(this.user.sectionObserver);
      }

   }
}
