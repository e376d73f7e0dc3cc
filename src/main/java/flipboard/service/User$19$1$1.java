/*
 * A database task that deletes rows one statement per section. The sections come from
 * invalidSections of the User$19 reached through two outer links.
 */
package flipboard.service;

import java.util.List;

class User$19$1$1 extends DatabaseHandler {
   final User$19$1 outer;

   User$19$1$1(User$19$1 outer) {
      this.outer = outer;
   }

   @Override
   public final void execute() {
      // Private sections whose service has no account are deleted.
      for(Section section : (List<Section>) this.outer.outer.invalidSections) {
         this.delete("id = ?", new String[]{String.valueOf(section.rowId)});
      }

   }
}
