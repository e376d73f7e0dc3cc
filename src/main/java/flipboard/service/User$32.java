/*
 * Database task that deletes the stored row of one section, matched by its rowId through a bound
 * id parameter.
 */
package flipboard.service;

class User$32 extends DatabaseHandler {
   final User user;
   final Section section;

   User$32(User user, Section section) {
      this.user = user;
      this.section = section;
   }

   @Override
   public final void execute() {
      this.delete("id = ?", new String[]{String.valueOf(this.section.rowId)});
   }
}
