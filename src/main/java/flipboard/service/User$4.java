/*
 * Reads each of the user's account rows into an Account keyed by getKey; a later row with the same
 * key replaces an earlier one.
 */
package flipboard.service;

class User$4 extends DatabaseHandler {
   final User user;

   User$4(User user) {
      this.user = user;
   }

   @Override
   public final void execute() {
      this.query("SELECT * FROM ACCOUNTS where uid = ?", this.user.uid);

      while(this.cursor.moveToNext()) {
         Account account = new Account(this);
         this.user.accounts.put(account.getKey(), account);
      }

   }
}
