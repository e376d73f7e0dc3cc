package flipboard.service;

import java.util.ArrayList;
import java.util.List;

class User$27 implements Runnable {
   final User user;
   final int startInclusive;
   final int endExclusive;

   User$27(User user, int startInclusive, int endExclusive) {
      this.user = user;
      this.startInclusive = startInclusive;
      this.endExclusive = endExclusive;
   }

   @Override
   public void run() {
      // The section at startInclusive moves to endExclusive, as a dragged list shows it;
      // removeSections then renumbers, stores and syncs the positions.
      List<Section> ordered = new ArrayList<Section>(this.user.sections);
      if(this.startInclusive >= ordered.size() || this.endExclusive >= ordered.size()) {
         User.log.warning("can't move section %d to %d of %d", Integer.valueOf(this.startInclusive), Integer.valueOf(this.endExclusive), Integer.valueOf(ordered.size()));
         return;
      }

      Section moved = ordered.remove(this.startInclusive);
      ordered.add(this.endExclusive, moved);
      this.user.removeSections(ordered, true);
   }
}
