/*
 * Main-thread task for a failed setup. It shows an error alert with OK and a Help button, whose
 * click goes to TOCBuilder$TOCBuilderObserver$4$1, then logs how long the build ran.
 */
package flipboard.util;

import android.app.AlertDialog;
import android.os.SystemClock;

import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.app.R;
import flipboard.io.FunnelUsageEvent;

class TOCBuilder$TOCBuilderObserver$4 implements Runnable {
    final TOCBuilder$TOCBuilderObserver observer;

    TOCBuilder$TOCBuilderObserver$4(TOCBuilder$TOCBuilderObserver tocBuilderObserver) {
        this.observer = tocBuilderObserver;
    }

    public void run() {
        AlertDialog.Builder builder = new FLAlertDialog$Builder(this.observer.activity).setTitle(R.string.error).setTitle(R.string.error).setMessage(R.string.setup_failed_message).setPositiveButton(R.string.ok, null);
        builder.setNeutralButton(R.string.help, new TOCBuilder$TOCBuilderObserver$4$1(this));
        this.observer.activity.showAlertDialog(builder);
        // buildStartMillis is set from the same elapsedRealtime clock when a build starts, so the
        // difference is the build time in milliseconds.
        FunnelUsageEvent.logDuration("BuildTOCFailed", SystemClock.elapsedRealtime() - TOCBuilder.buildStartMillis);
    }
}
