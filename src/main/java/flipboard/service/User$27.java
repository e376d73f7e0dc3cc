/*
 * Moves one of the user's sections to a new list position: it copies the section list, checks both
 * indexes against its size, reorders the copy and hands it to removeSections.
 */
package flipboard.service;

import java.util.ArrayList;
import java.util.List;

class User$27 implements Runnable {
   final User user;
   final int from;
   final int to;

   User$27(User user, int from, int to) {
      this.user = user;
      this.from = from;
      this.to = to;
   }

   @Override
   public void run() {
      // The section at index from moves to index to, as a dragged list shows it;
      // removeSections then renumbers, stores and syncs the positions.
      List<Section> ordered = new ArrayList<Section>(this.user.sections);
      // Only too-large indexes are rejected, and they are logged with nothing changed. With 5
      // sections, a move from 2 to 4 goes ahead, but any index of 5 or more stops here.
      if(this.from >= ordered.size() || this.to >= ordered.size()) {
         User.log.warning("can't move section %d to %d of %d", Integer.valueOf(this.from), Integer.valueOf(this.to), Integer.valueOf(ordered.size()));
         return;
      }

      // Remove first, then insert into the shortened list. For A B C D, moving 0 to 2 removes A to
      // leave B C D, then inserts it to give B C A D.
      Section moved = ordered.remove(this.from);
      ordered.add(this.to, moved);
      this.user.removeSections(ordered, true);
   }
}
