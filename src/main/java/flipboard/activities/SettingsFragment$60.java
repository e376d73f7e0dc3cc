/*
 * Confirms and performs an app restart: cancel just dismisses, while OK schedules the package's
 * launch activity and finishes the current activity.
 */
package flipboard.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$60 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  SettingsFragment$60(SettingsFragment fragment) {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public final void onNegativeClick(DialogFragment dialog) {
    dialog.dismiss();
  }
  
  @Override
  public final void onPositiveClick(DialogFragment dialog) {
    // Schedule the launcher activity to start again right away, then close this one.
    Intent intent = this.fragment.getActivity().getPackageManager().getLaunchIntentForPackage(this.fragment.getActivity().getPackageName());
    // An alarm one millisecond after now fires this pending intent, which starts the launch screen
    // again after the current activity has finished.
    PendingIntent pendingIntent = PendingIntent.getActivity(this.fragment.getActivity(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarmManager = (AlarmManager)this.fragment.getActivity().getSystemService("alarm");
    long now = System.currentTimeMillis();
    alarmManager.set(AlarmManager.RTC, 1L + now, pendingIntent);
    this.fragment.getActivity().finish();
  }
}
