/*
 * Reads the user's section rows from the enclosing job's offset onward with the same rules as
 * User$18, except that library sections are not set apart: every kept row joins sections. It then
 * sorts by position and puts cover stories first. Invalid sections are passed to a database job
 * and the state is resynced. Observers get SECTIONS_CHANGED with the user at the end, whatever was
 * read.
 */
package flipboard.service;

import java.util.Iterator;

class User$19$1 extends DatabaseHandler {
   final User$19 outer;

   User$19$1(User$19 outer) {
      this.outer = outer;
   }

   @Override
   public final void execute() {
      // SQLite accepts OFFSET only after a LIMIT, so 999999 serves as the limit that reads all
      // remaining rows.
      this.query("SELECT descriptor,sectionId,title,service,image,tocItem,id,pos,remoteId,private,unreadRemoteId,metaData FROM sections WHERE uid = ? LIMIT ? OFFSET ?", this.outer.user.uid, "999999", String.valueOf(this.outer.offset));

      while(this.cursor.moveToNext()) {
         Section section = new Section(this);
         if(section.isCoverStories()) {
            if(this.outer.user.coverStories != null) {
               continue;
            }

            this.outer.user.coverStories = section;
         } else if(!section.meta.placeholder && section.tocSection._private && !this.outer.user.hasAccount(section.tocSection.service)) {
            this.outer.invalidSections.add(section);
            continue;
         }

         this.outer.user.sections.add(section);
         section.needsRefresh = this.outer.stale;
         section.attachObserver(this.outer.user.sectionObserver);
      }

      this.outer.user.sortSections();
      // cover stories always come first
      if(this.outer.user.coverStories.position != 0) {
         this.outer.user.sections.remove(this.outer.user.coverStories);
         this.outer.user.sections.add(0, this.outer.user.coverStories);
         // Renumbers by index after the move; e.g. cover stories at position 3 among four sections
         // ends at 0, and the others take 1 to 3.
         Iterator<Section> iterator = this.outer.user.sections.iterator();
         int pos = 0;
         while(iterator.hasNext()) {
            iterator.next().position = pos;
            pos++;
         }
      }

      // Pruning invalid rows changes the section list, so the state is queued for sync.
      if(this.outer.invalidSections.size() > 0) {
         this.outer.manager.runDatabase("sections", new User$19$1$1(this));
         this.outer.user.mutateState((User$StateChanger) null);
      } else if(this.outer.user.syncNeeded > 0L) {
         // User$15 found an unconfirmed change before any section was loaded, when mutateState
         // still refuses to sync; now the sections are here, it is sent again.
         this.outer.user.mutateState((User$StateChanger) null);
      }

      this.outer.user.notifyObservers(User$Message.SECTIONS_CHANGED, this.outer.user);
   }
}
