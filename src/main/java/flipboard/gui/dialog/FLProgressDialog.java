/*
 * The message is read from resources at construction, so messageId must name an existing string.
 */
package flipboard.gui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message (a string resource id), which the user may cancel.
 */
public class FLProgressDialog extends ProgressDialog {
    public FLProgressDialog(Context context, int messageId) {
        super(context);
        setIndeterminate(true);
        setCancelable(true);
        setMessage(context.getText(messageId));
    }
}
