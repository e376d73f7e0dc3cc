/*
 * Loads magazines from the database and then fires MAGAZINES_CHANGED with the loaded list.
 */
package flipboard.service;

class User$38 implements Runnable {
   final User user;

   User$38(User user) {
      this.user = user;
   }

   @Override
   public void run() {
      this.user.loadMagazinesFromDatabase();
      this.user.notifyObservers(User$Message.MAGAZINES_CHANGED, this.user.magazines);
   }
}
