/*
 * Sets up the dialog's body from a view a subclass fills in.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * An alert dialog whose body is a view that the subclass inflates into {@link #contentView}.
 */
public class FLAlertDialog extends AlertDialog {
    protected View contentView;

    public FLAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView has to run before super.onCreate builds the dialog's layout; a null view leaves
        // the plain alert body.
        if (contentView != null) {
            setView(contentView);
        }
        super.onCreate(savedInstanceState);
    }
}
