/*
 * Runnable built by FLToast.showMessage; it shows the toast from activity.getToast() with icon id
 * 0, which FLToast.setIconResource turns into a hidden icon.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;

 final class  FLToast$3 implements Runnable {
    final  FlipboardActivity activity;
    final  String message;
    
     FLToast$3(FlipboardActivity flipboardactivity, String s) {
        activity = flipboardactivity;
        message = s;
    }
    
    @Override
    public final void run() {
        activity.getToast().showWithIcon(0, message);
    }
}
