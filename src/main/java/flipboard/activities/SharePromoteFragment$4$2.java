/*
 * Posted to the main thread after a failed share. It shows an error toast whose text separates a
 * lost network connection from any other failure. The context is the fragment's activity, captured
 * while the failure callback ran.
 */
package flipboard.activities;

import android.content.Context;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.io.NetworkManager;

class SharePromoteFragment$4$2 implements Runnable {
    final SharePromoteFragment$4 observer;
    final Context context;

    SharePromoteFragment$4$2(SharePromoteFragment$4 observer, Context context) {
        this.observer = observer;
        this.context = context;
    }

    @Override
    public void run() {
        String errorText = !NetworkManager.instance.isConnected() ? this.context.getString(R.string.network_error) : this.context.getString(R.string.compose_error_other);
        (new FLToast(this.context)).showWithIcon(R.drawable.content_discovery_drop_error, errorText);
    }
}
