/*
 * Resets networking for the debug reset-network menu item and restarts the app. Running in the
 * background, it forces a network status check, resets NetworkManager state, clears all downloads
 * and dismisses the progress dialog. It then schedules this activity to relaunch and exits the
 * process with status 2.
 */
package flipboard.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.FLProgressDialog;
import flipboard.io.DownloadManager;
import flipboard.io.NetworkManager;

class TOCActivity$6 implements Runnable {
    final FLProgressDialog progressDialog;

    final TOCActivity activity;

    TOCActivity$6(TOCActivity activity_, FLProgressDialog dialog) {
        this.activity = activity_;
        progressDialog = dialog;
    }

    @Override
    public void run() {
        NetworkManager.instance.forceNetworkStatus();
        NetworkManager.resetState();
        DownloadManager.instance.clear(true);
        activity.dismissDialog((DialogInterface) progressDialog);
        FlipboardApplication app = FlipboardApplication.instance;
        AlarmManager alarmManager = (AlarmManager) app.getSystemService("alarm");
        // The intent targets the activity's own class, so the relaunched process opens this screen
        // again.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, new Intent(app, activity.getClass()), 0);
        // RTC is a wall-clock time. The activity is relaunched 200 ms after
        // System.exit(2) ends the process.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 200L, pendingIntent);
        System.exit(2);
    }
}
