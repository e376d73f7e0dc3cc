/*
 * Resets a section off the main thread and then, back on it, offers a dialog to sign in to a
 * service again. doInBackground only resets the section when one was given. onPostExecute reaches
 * the manager through the enclosing observer's user and shows at most one dialog per manager.
 * reloginDialogShown is set before the activity is checked, so once any task has got that far, no
 * later task shows a dialog for any service, even if this one showed none. The dialog's listener
 * is given the manager, the service id and the activity.
 */
package flipboard.service;

import android.os.AsyncTask;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.ConfigService;
import flipboard.util.Format;

class User$1$1 extends AsyncTask {
   final User$1 outer;
   final Section section;
   final Object serviceId;

   User$1$1(User$1 outer, Section section, Object serviceId) {
      this.outer = outer;
      this.section = section;
      this.serviceId = serviceId;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      if(this.section != null) {
         this.section.reset();
      }

      return null;
   }

   @Override
   protected void onPostExecute(Object result) {
      FlipboardManager manager = this.outer.user.flipboardManager;
      // serviceId is held as an Object and cast here; a value that is not a String would throw
      // ClassCastException.
      String service = (String) this.serviceId;
      if(service != null && !manager.reloginDialogShown) {
         ConfigService configService = manager.getConfigService(service);
         manager.reloginDialogShown = true;
         FlipboardActivity activity = manager.currentActivity;
         if(activity != null && activity.isRunning) {
            // ask the user to log in to the service again
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.title = Format.format(manager.resources.getString(R.string.service_relogin_title), configService.getName());
            dialog.message = Format.format(manager.resources.getString(R.string.service_relogin_message), configService.getName());
            dialog.setPositiveButton(R.string.cancel);
            dialog.setNegativeButton(R.string.ok);
            dialog.listener = new FlipboardManager$22(manager, service, activity);
            dialog.show(activity.fragmentManager, "relogin");
         }
      }

   }
}
