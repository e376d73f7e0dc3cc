/*
 * A comparator that orders sections by their position field. Integer.compare avoids the overflow
 * that subtracting two positions could cause.
 */
package flipboard.service;

import java.util.Comparator;

class User$20 implements Comparator<Section> {
   final User user;

   User$20(User user) {
      this.user = user;
   }

   @Override
   public final int compare(Section a, Section b) {
      // Ascending position; equal positions keep their order, since the sort is stable.
      return Integer.compare(a.position, b.position);
   }
}
