/*
 * Runnable built by FLToast.showInfo; when run, it shows the toast from activity.getToast() with
 * the gray warning icon and the captured message.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;

 final class  FLToast$1 implements Runnable {
    final  FlipboardActivity activity;
    final  String message;
    
     FLToast$1(FlipboardActivity flipboardactivity, String s) {
        activity = flipboardactivity;
        message = s;
    }
    
    @Override
    public final void run() {
        activity.getToast().showWithIcon(R.drawable.warning_gray_32x36, message);
    }
}
