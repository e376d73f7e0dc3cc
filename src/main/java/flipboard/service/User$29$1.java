/*
 * Writes the position of each section in the enclosing job's changedSections to its row, matched
 * by row id, with one update per section.
 */
package flipboard.service;

import android.content.ContentValues;

import java.util.List;

class User$29$1 extends DatabaseHandler {
   final User$29 outer;

   User$29$1(User$29 outer) {
      this.outer = outer;
   }

   @Override
   public final void execute() {
      for(Section section : (List<Section>) this.outer.changedSections) {
         // write the new position to the database
         ContentValues values = new ContentValues();
         values.put("pos", Integer.valueOf(section.position));
         this.update(values, "id = ?", new String[]{String.valueOf(section.rowId)});
      }

   }
}
