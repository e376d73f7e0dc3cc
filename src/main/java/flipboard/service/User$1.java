/*
 * Posts the task to the main thread through the user's manager. The task is built from this
 * observer, the section and the message argument, and every other message is ignored.
 */
package flipboard.service;

import flipboard.util.Observer;

/**
 * Watches every section of the user. A section whose service asks for a new login is reset and
 * the user is offered the login (User$1$1).
 */
class User$1 implements Observer<Section, Section$Message, Object> {
   final User user;

   User$1(User user) {
      this.user = user;
   }

   @Override
   public final void update(Section section, Section$Message message, Object arg) {
      // RELOGIN carries the service that needs the login. The task is started on the main thread,
      // where its dialog is shown.
      if(message == Section$Message.RELOGIN) {
         this.user.flipboardManager.runOnUiThread(() -> new User$1$1(this, section, arg).execute());
      }

   }
}
