/*
 * Toast whose custom view is a FrameLayout holding the fl_toast layout, with an icon and a message
 * that are each hidden when unset. The static show methods skip a null activity. Otherwise they
 * queue a runnable through FlipboardManager.runOnUiThread that calls showWithIcon on the toast
 * from activity.getToast(). showWithIcon sets the icon, then the text, then shows the toast.
 */
package flipboard.gui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.service.FlipboardManager;

/**
 * A specialized {@link android.widget.Toast} that contains a message and icon.
 */
public class FLToast extends Toast {
    public final ViewGroup container;
    private final TextView messageView;
    private final ImageView iconView;

    public FLToast(Context context, String message) {
        super(context);
        // The layout is inflated into this container, which becomes the toast's view before the
        // icon and message are looked up in it.
        container = new FrameLayout(context);
        View.inflate(context, R.layout.fl_toast, container);
        setView(container);
        iconView = (ImageView) container.findViewById(R.id.icon);
        messageView = (TextView) container.findViewById(R.id.message);
        // Both start hidden unless a message is given, because icon 0 and a null message each set
        // GONE.
        setIconResource(0);
        setText(message);
        setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    }

    public FLToast(Context context) {
        this(context, null);
    }

    public static void showInfo(FlipboardActivity activity, String message) {
        if (activity != null) {
            FlipboardManager.instance.runOnUiThread(new FLToast$1(activity, message));
        }
    }

    public static void showWarning(FlipboardActivity activity, String message) {
        if (activity != null) {
            FlipboardManager.instance.runOnUiThread(new FLToast$2(activity, message));
        }
    }

    public static void showMessage(FlipboardActivity activity, String message) {
        if (activity != null) {
            FlipboardManager.instance.runOnUiThread(new FLToast$3(activity, message));
        }
    }

    /**
     * Neither setText override calls Toast.setText; text goes only to messageView. If the layout
     * has no message view, messageView is null and these calls do nothing.
     */
    @Override
    public void setText(int resId) {
        if (messageView != null) {
            if (resId != 0) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(resId);
            } else { // Hide if text resource is set to 0.
                messageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setText(CharSequence message) {
        if (messageView != null) {
            if (message != null) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
    }

    public final void setIconResource(int resId) {
        if (iconView != null) {
            if (resId != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(resId);
            } else { // Hide if icon resource is set to 0.
                iconView.setVisibility(View.GONE);
            }
        }
    }

    public final void showWithIcon(int iconResourceId, String message) {
        setIconResource(iconResourceId);
        setText(message);
        show();
    }

    @Override
    public void show() {
        super.show();
        // The container is set VISIBLE on every show, after the toast itself has been queued.
        container.setVisibility(View.VISIBLE);
    }
}
