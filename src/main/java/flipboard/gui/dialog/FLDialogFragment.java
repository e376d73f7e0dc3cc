/*
 * Holds up to three listener fields, which subclasses use to report clicks. Cancel and dismiss
 * events are passed to those listeners that are FLDialogAdapter instances, gathered by adapters()
 * without duplicates. The framework's onCreateDialog(Bundle) is routed to a no-argument hook, so
 * subclasses build their dialog without the saved state. A custom theme has to be set before the
 * dialog is created.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's dialog fragments: shows itself in an activity and tells its listeners when
 * it is cancelled or dismissed. Subclasses build their dialog in {@link #onCreateDialog()}.
 */
public class FLDialogFragment extends DialogFragment {
    /** Listeners of the dialog; callers set one or more of these. */
    public AlertDialogListener listener;
    public FLDialogAdapter dialogListener;
    public FLDialogAdapter dialogAdapter;

    /** Gives the dialog the theme (a style resource id), without a platform title. */
    public void setTheme(int theme) {
        setStyle(STYLE_NO_TITLE, theme);
    }

    public void show(FlipboardActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The saved state is dropped here, so the dialog is rebuilt from the fragment's fields
        // alone.
        return onCreateDialog();
    }

    /** Builds the dialog; a plain dialog in the fragment's theme unless a subclass says more. */
    public Dialog onCreateDialog() {
        // getTheme() returns the style set by setTheme, if it was called before this point.
        return new Dialog(getActivity(), getTheme());
    }

    /** The listeners that are adapters, each once. */
    final List<FLDialogAdapter> adapters() {
        List<FLDialogAdapter> adapters = new ArrayList<FLDialogAdapter>(3);
        for (Object l : new Object[]{listener, dialogListener, dialogAdapter}) {
            // listener is typed as the plain interface, so it is included only when it is also an
            // adapter; contains() drops an adapter that appears in a second field.
            if (l instanceof FLDialogAdapter && !adapters.contains(l)) {
                adapters.add((FLDialogAdapter) l);
            }
        }
        return adapters;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The framework's handling runs before the adapters hear of it.
        super.onCancel(dialog);
        for (FLDialogAdapter adapter : adapters()) {
            adapter.onCancel(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        for (FLDialogAdapter adapter : adapters()) {
            adapter.onDismiss(this);
        }
    }
}
