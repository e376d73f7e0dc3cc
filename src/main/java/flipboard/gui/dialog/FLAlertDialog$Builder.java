/*
 * Every dialog built through it gets the light device-default theme, with no theme passed by the
 * caller.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds alert dialogs in the device's light dialog theme, as the app's dialogs look.
 */
public class FLAlertDialog$Builder extends AlertDialog.Builder {
    public FLAlertDialog$Builder(Context context) {
        super(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }
}
