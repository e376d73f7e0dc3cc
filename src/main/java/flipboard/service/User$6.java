/*
 * For each account given, deletes its row by row id, drops it from the accounts map by key, and
 * fires ACCOUNT_REMOVED with it.
 */
package flipboard.service;

import java.util.List;

class User$6 extends DatabaseHandler {
   final User user;
   final List accounts;

   User$6(User user, List accounts) {
      this.user = user;
      this.accounts = accounts;
   }

   @Override
   public final void execute() {
      for(Account account : (List<Account>) this.accounts) {
         this.delete("id = ?", new String[]{String.valueOf(account.rowId)});
         this.user.accounts.remove(account.getKey());
         this.user.notifyObservers(User$Message.ACCOUNT_REMOVED, account);
      }

   }
}
