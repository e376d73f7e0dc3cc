/*
 * A database task that deletes the one row whose id equals the section's rowId, passed as a string
 * bind argument.
 */
package flipboard.service;

class User$18$1 extends DatabaseHandler {
   final User$18 outer;
   final Section section;

   User$18$1(User$18 outer, Section section) {
      this.outer = outer;
      this.section = section;
   }

   @Override
   public final void execute() {
      // A library section not updated for a week is deleted.
      this.delete("id = ?", new String[]{String.valueOf(this.section.rowId)});
   }
}
