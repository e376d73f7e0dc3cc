package flipboard.util;

import android.app.AlertDialog;
import android.os.SystemClock;

import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.io.FunnelUsageEvent;

/**
 * Shown when a refreshed section finished with no items and no governor or maintenance exception.
 * The neutral button is handled by a separate listener.
 */
class TOCBuilder$TOCBuilderObserver$4 implements Runnable {
    final TOCBuilder$TOCBuilderObserver observer;

    TOCBuilder$TOCBuilderObserver$4(TOCBuilder$TOCBuilderObserver tocBuilderObserver) {
        this.observer = tocBuilderObserver;
    }

    public void run() {
        AlertDialog.Builder builder = new FLAlertDialog$Builder(this.observer.activity).setTitle(2131624201).setTitle(2131624201).setMessage(2131624200).setPositiveButton(2131624511, null);
        builder.setNeutralButton(2131624312, new TOCBuilder$TOCBuilderObserver$4$1(this));
        this.observer.activity.showAlertDialog(builder);
        // Measured from the most recent build start, since buildStartMillis is static and each
        // build resets it.
        FunnelUsageEvent.logDuration("BuildTOCFailed", SystemClock.elapsedRealtime() - TOCBuilder.buildStartMillis);
    }
}
