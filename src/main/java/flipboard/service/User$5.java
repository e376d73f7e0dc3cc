/*
 * Saves one account. When an account with the same key is held, the new one takes over its row id
 * and metadata. The write is skipped if that metadata is clean and the two accounts are equal;
 * otherwise the row is updated. A new key is inserted instead. After either write the account
 * replaces the map entry, its metadata is marked clean, ACCOUNT_ADDED fires, and the private
 * sections of its service are flagged for refresh.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;

class User$5 extends DatabaseHandler {
   final User user;
   final Account account;

   User$5(User user, Account account) {
      this.user = user;
      this.account = account;
   }

   @Override
   public final void execute() {
      ContentValues values = new ContentValues();
      Account existing = this.user.accounts.get(this.account.getKey());
      values.put("uid", this.user.uid);
      values.put("descriptor", JsonSerializationWrapper.toJson(this.account.userService));
      // the old per-field columns are replaced by the descriptor
      values.put("service", (byte[]) null);
      values.put("serviceId", (byte[]) null);
      values.put("name", (byte[]) null);
      values.put("screenName", (byte[]) null);
      values.put("email", (byte[]) null);
      values.put("image", (byte[]) null);
      values.put("profile", (byte[]) null);
      // Filled from the incoming account's own metadata, before it is swapped below for the
      // metadata of the held account.
      values.put("metaData", JsonSerializationWrapper.toJson(this.account.meta));
      if(existing != null) {
         this.account.rowId = existing.rowId;
         this.account.meta = existing.meta;
         if(!this.account.meta.dirty && existing.equals(this.account)) {
            // nothing changed
            return;
         }

         this.update(values, "id = ?", new String[]{String.valueOf(existing.rowId)});
         this.user.accounts.put(this.account.getKey(), this.account);
      } else {
         this.account.rowId = this.insert(values);
         this.user.accounts.put(this.account.getKey(), this.account);
      }

      this.account.meta.dirty = false;
      this.user.notifyObservers(User$Message.ACCOUNT_ADDED, this.account);
      this.user.updateSectionsForAccount(this.account);
   }
}
